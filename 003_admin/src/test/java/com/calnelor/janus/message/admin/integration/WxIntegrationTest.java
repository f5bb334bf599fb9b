/*
 * Saves a WeChat account through /admin/wxAccount and syncs its followers and message templates
 * from the WeChat API host at wx.api-host. That data is seeded first by posting to the host's
 * /followers and /templates. The follower sync runs in the background, so the test polls the user
 * list. The template sync is run twice to check that it does not duplicate. Other tests check that
 * sync fails once the last account is deleted or when the appid was never saved, and removeAccount
 * deletes whatever account a test left behind.
 */
package com.calnelor.janus.message.admin.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * A WeChat account saved (no restart), then its followers and templates synced from the stand-in.
 */
class WxIntegrationTest extends AdminTestSupport {

    @Value("${wx.api-host}")
    String wxApiHost;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * appid, and removeAccount cleans up only that one.
     */
    final String appid = "wxh7" + System.nanoTime();

    @AfterEach
    @SuppressWarnings("unchecked")
    void removeAccount() {
        Map<String, Object> account = (Map<String, Object>) get("/admin/wxAccount/info/" + appid).get("data");
        // The account is null when the test never saved one or has already deleted it, as
        // lastAccountDeletedNoLongerSyncs and syncOfAnAccountNeverSavedFails do.
        if (account != null) {
            post("/admin/wxAccount/delete", List.of(account.get("id")));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void savedAccountSyncsFollowersAndTemplatesFromWeChat() throws InterruptedException {
        RestTemplate standin = new RestTemplate();
        // Two followers are seeded. Only the first has a subscribe time and a tag list, which are
        // checked after the sync.
        standin.postForObject(wxApiHost + "/followers?appid=" + appid, List.of(
                Map.of("subscribe", 1, "openid", appid + "-o1", "nickname", "张三", "subscribe_time", 1700000000, "tagid_list", List.of(2, 3)),
                Map.of("subscribe", 1, "openid", appid + "-o2", "nickname", "李四")), Map.class);
        standin.postForObject(wxApiHost + "/templates?appid=" + appid, List.of(Map.of("template_id", appid + "-T1",
                "title", "订单通知" + appid, "content", "{{first.DATA}} 订单{{keyword1.DATA}}")), Map.class);
        assertEquals(200, post("/admin/wxAccount/save", Map.of("appid", appid, "name", "测试号", "secret", "s3cret")).get("code"));

        // The sync call only confirms that the task was created. The followers arrive later, hence
        // the polling loop below.
        assertEquals("任务已建立", post("/admin/wxUser/syncWxUsers?appid=" + appid, null).get("data"));
        Map<String, Object> page = null;
        // Polls up to 50 times with a 200 ms sleep, about 10 seconds, until both followers are
        // listed. If they never are, the assertion after the loop reports the last count.
        for (int i = 0; i < 50; i++) {
            page = (Map<String, Object>) get("/admin/wxUser/list?appid=" + appid).get("data");
            if ((Integer) page.get("totalCount") == 2) {
                break;
            }
            Thread.sleep(200);
        }
        assertEquals(2, page.get("totalCount"));
        Map<String, Object> user = (Map<String, Object>) get("/admin/wxUser/info/" + appid + "-o1").get("data");
        assertEquals("张三", user.get("nickname"));
        // The tag list [2, 3] is stored as the comma-joined string "2,3".
        assertEquals("2,3", user.get("tagidList"));

        // a second sync updates the template instead of adding it again
        for (int i = 0; i < 2; i++) {
            assertEquals(200, post("/admin/wxMsgTemplate/syncWxTemplate?appid=" + appid, null).get("code"));
        }
        Map<String, Object> templates = (Map<String, Object>) get("/admin/wxMsgTemplate/list?appid=" + appid).get("data");
        // Exactly one template after two sync calls, for one template on the host, confirms that
        // the second sync did not insert a copy.
        assertEquals(1, templates.get("totalCount"));
        Map<String, Object> byName = (Map<String, Object>) get("/admin/wxMsgTemplate/getByName?name=订单通知" + appid).get("data");
        assertEquals(appid + "-T1", byName.get("templateId"));
        assertEquals("{{first.DATA}} 订单{{keyword1.DATA}}", byName.get("content"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void lastAccountDeletedNoLongerSyncs() {
        // Emptying the table first makes this appid the only account, so the delete below leaves
        // none at all.
        jdbc.update("DELETE FROM wx_account");
        assertEquals(200, post("/admin/wxAccount/save", Map.of("appid", appid, "name", "测试号", "secret", "s3cret")).get("code"));
        Map<String, Object> account = (Map<String, Object>) get("/admin/wxAccount/info/" + appid).get("data");
        assertEquals(200, post("/admin/wxAccount/delete", List.of(account.get("id"))).get("code"));
        // With no account left, the template sync answers HTTP status 500 rather than a result
        // code.
        assertEquals(500, post("/admin/wxMsgTemplate/syncWxTemplate?appid=" + appid, null).get("status"));
    }

    @Test
    void syncOfAnAccountNeverSavedFails() {
        // This appid was never saved, so the sync has no account to use and fails with status 500.
        assertEquals(500, post("/admin/wxMsgTemplate/syncWxTemplate?appid=" + appid, null).get("status"));
    }
}
