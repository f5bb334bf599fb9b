/*
 * Creates SMS and email templates through the admin API and reads each back by its unique name or
 * code. The checks show that ${...} placeholders in the content become templateParams keys. The
 * email test then posts an EmailContentReq straight to the message-centre URL from configuration,
 * under the email tenant id, and reads the sent emails back to check that the template was
 * rendered with the given params.
 */
package com.calnelor.janus.message.admin.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.syletec.message.model.EmailContentReq;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * SMS and email templates kept by the message centre (stand-in), and an email sent through EmailContentApi.
 */
class MessageTemplateTest extends AdminTestSupport {

    @Value("${message-center.url}")
    String messageCenterUrl;

    @Autowired
    ApplicationProperties applicationProperties;

    @SuppressWarnings("unchecked")
    private Map<String, Object> first(Map<String, Object> result) {
        assertEquals(200, result.get("code"));
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("list");
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    void smsTemplateIsReadBackWithItsParameters() {
        String name = "验证码" + System.nanoTime();
        // ${code} appears twice but yields one key, so templateParams has two keys, each mapped to
        // an empty string.
        assertEquals(200, post("/admin/sms-templates", Map.of("name", name, "type", 1,
                "content", "您的验证码是${code}，${minutes}分钟内有效，勿告诉他人${code}")).get("code"));
        Map<String, Object> t = first(get("/admin/sms-templates?name=" + name));
        assertEquals(Map.of("code", "", "minutes", ""), t.get("templateParams"));
        // remark and enabled were not sent; these are the values the service fills in.
        assertEquals("message-bus", t.get("remark"));
        assertEquals(true, t.get("enabled"));
    }

    @Test
    void smsTemplateNameWithDashIsRefused() {
        String name = "bad-" + System.nanoTime();
        // A name containing a dash is refused, and the lookup then returns null data.
        assertNotEquals(200, post("/admin/sms-templates", Map.of("name", name, "content", "x")).get("code"));
        assertNull(get("/admin/sms-templates?name=" + name).get("data"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void emailTemplateIsReadBackAndRendersAnEmailSentThroughTheApi() {
        String code = "WELCOME" + System.nanoTime();
        assertEquals(200, post("/admin/email-templates", Map.of("templateCode", code, "templateName", "欢迎",
                "templateContent", "Hello ${user}, see ${link}")).get("code"));
        Map<String, Object> t = first(get("/admin/email-templates?templateCode=" + code));
        // Keys come out in content order, user before link, so the returned map keeps insertion
        // order.
        assertEquals(List.of("user", "link"), List.copyOf(((Map<String, String>) t.get("templateParams")).keySet()));

        String base = messageCenterUrl + "/" + applicationProperties.getAppTenant().getEmailTenantId() + "/message/v1";
        EmailContentReq req = new EmailContentReq();
        req.setReceivers(List.of("ann@example.com"));
        req.setTemplateCode(code);
        req.setTemplateParams(Map.of("user", "Ann", "link", "x.html"));
        RestTemplate http = new RestTemplate();
        // This API answers code 1 on success, not 200.
        assertEquals(1, http.postForObject(base + "/email", req, Map.class).get("code"));
        List<Map<String, Object>> emails = http.getForObject(base + "/email", List.class);
        // GET on the same path lists sent emails; a match needs this template code and the content
        // with both params filled in.
        assertTrue(emails.stream().anyMatch(e -> code.equals(e.get("templateCode")) && "Hello Ann, see x.html".equals(e.get("content"))));
    }
}
