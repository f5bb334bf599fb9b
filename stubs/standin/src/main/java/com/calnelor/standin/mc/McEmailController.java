package com.calnelor.standin.mc;

import com.syletec.message.api.EmailContentApi;
import com.syletec.message.model.BaseStatus;
import com.syletec.message.model.EmailContentReq;
import com.syletec.message.model.EmailTemplateDTO;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.async.DeferredResult;

/**
 * Stand-in for the message centre's email API (not the real service): implements EmailContentApi
 * by rendering the named template (or taking the given subject/content) and keeping each email,
 * which GET /mc/{tenantId}/message/v1/email lists. Nothing is mailed.
 * The class mapping repeats the interface's path: a class-level mapping replaces the interface's.
 */
@RestController
@RequestMapping("/mc/{tenantId}/message/v1")
public class McEmailController implements EmailContentApi {

    private static final Pattern PARAM = Pattern.compile("\\$\\{\\s*([^}\\s]+)\\s*}");

    private final McStore store;

    public McEmailController(McStore store) {
        this.store = store;
    }

    @Override
    public BaseStatus send(String tenantId, EmailContentReq req) {
        String content = req.getContent();
        if (req.getTemplateCode() != null && !req.getTemplateCode().isEmpty()) {
            EmailTemplateDTO t = store.email(tenantId).values().stream()
                    .filter(x -> req.getTemplateCode().equals(x.getTemplateCode())).findFirst().orElse(null);
            if (t == null) {
                return new BaseStatus(0, "email template not found: " + req.getTemplateCode());
            }
            content = render(t.getTemplateContent(), req.getTemplateParams());
        }
        if (content == null || content.isEmpty()) {
            return new BaseStatus(0, "no template code or content");
        }
        Map<String, Object> email = new LinkedHashMap<>();
        email.put("id", store.ids.incrementAndGet());
        email.put("appId", req.getAppId());
        email.put("receivers", req.getReceivers());
        email.put("cc", req.getCc());
        email.put("templateCode", req.getTemplateCode());
        email.put("subject", req.getSubject());
        email.put("content", content);
        email.put("sentTime", Instant.now().toString());
        store.emails(tenantId).add(email);
        return new BaseStatus(BaseStatus.SUCCESS, String.valueOf(email.get("id")));
    }

    @Override
    public DeferredResult<BaseStatus> syncSend(String tenantId, EmailContentReq req) {
        DeferredResult<BaseStatus> result = new DeferredResult<>();
        result.setResult(send(tenantId, req));
        return result;
    }

    @GetMapping("/email")
    public List<Map<String, Object>> list(@PathVariable String tenantId) {
        return store.emails(tenantId);
    }

    /** Replaces each ${name} with its parameter; unknown names stay as written. */
    private static String render(String content, Map<String, String> params) {
        if (content == null) {
            return null;
        }
        Matcher m = PARAM.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = params == null ? null : params.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
