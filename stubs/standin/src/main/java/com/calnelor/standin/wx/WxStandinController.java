package com.calnelor.standin.wx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the WeChat official-account API (not the real service), at the paths weixin-java-mp
 * builds under its apiHost: access token, private template list, follower list and follower info.
 * Followers and templates are put in per appid with POST /wx/followers and POST /wx/templates
 * (WeChat's own JSON field names); tokens it issues map back to their appid.
 */
@RestController
@RequestMapping("/wx")
public class WxStandinController {

    private static final int USER_GET_LIMIT = 10000;

    private final Map<String, String> tokenToAppid = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> followers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> templates = new ConcurrentHashMap<>();

    /** Puts followers (each with "openid") in for an appid; returns how many it holds. */
    @PostMapping("/followers")
    public Map<String, Object> putFollowers(@RequestParam String appid, @RequestBody List<Map<String, Object>> users) {
        return put(followers, appid, users, "openid");
    }

    /** Puts private templates (each with "template_id") in for an appid. */
    @PostMapping("/templates")
    public Map<String, Object> putTemplates(@RequestParam String appid, @RequestBody List<Map<String, Object>> list) {
        return put(templates, appid, list, "template_id");
    }

    @GetMapping("/cgi-bin/token")
    public Map<String, Object> token(@RequestParam(required = false) String appid, @RequestParam(required = false) String secret) {
        if (appid == null || appid.isEmpty()) {
            return error(40013, "invalid appid");
        }
        if (secret == null || secret.isEmpty()) {
            return error(40125, "invalid appsecret");
        }
        // Tokens here are random strings that are never checked against the secret and never
        // expire, although the reply says expires_in 7200. WeChat checks the appsecret and stops
        // accepting a token once it has expired.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenToAppid.put(token, appid);
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("access_token", token);
        resp.put("expires_in", 7200);
        return resp;
    }

    @GetMapping("/cgi-bin/template/get_all_private_template")
    public Map<String, Object> allPrivateTemplate(@RequestParam(name = "access_token", required = false) String token) {
        String appid = tokenToAppid.get(token);
        if (appid == null) {
            return invalidToken();
        }
        return Map.of("template_list", values(templates, appid));
    }

    /** Openids after next_openid, at most 10000 at a time, in the order they were put in. */
    @GetMapping("/cgi-bin/user/get")
    public Map<String, Object> userGet(@RequestParam(name = "access_token", required = false) String token,
                                       @RequestParam(name = "next_openid", required = false) String nextOpenid) {
        String appid = tokenToAppid.get(token);
        if (appid == null) {
            return invalidToken();
        }
        List<String> all = new ArrayList<>();
        values(followers, appid).forEach(u -> all.add((String) u.get("openid")));
        int from = nextOpenid == null || nextOpenid.isEmpty() ? 0 : all.indexOf(nextOpenid) + 1;
        List<String> page = all.subList(from, Math.min(all.size(), from + USER_GET_LIMIT));
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("total", all.size());
        resp.put("count", page.size());
        resp.put("data", Map.of("openid", page));
        resp.put("next_openid", page.isEmpty() ? "" : page.get(page.size() - 1));
        return resp;
    }

    @GetMapping("/cgi-bin/user/info")
    public Map<String, Object> userInfo(@RequestParam(name = "access_token", required = false) String token, @RequestParam String openid) {
        String appid = tokenToAppid.get(token);
        if (appid == null) {
            return invalidToken();
        }
        Map<String, Object> user = followers.getOrDefault(appid, Map.of()).get(openid);
        return user == null ? error(40003, "invalid openid") : user;
    }

    @PostMapping("/cgi-bin/user/info/batchget")
    @SuppressWarnings("unchecked")
    public Map<String, Object> userInfoBatch(@RequestParam(name = "access_token", required = false) String token,
                                             @RequestBody Map<String, Object> body) {
        String appid = tokenToAppid.get(token);
        if (appid == null) {
            return invalidToken();
        }
        List<Map<String, Object>> result = new ArrayList<>();
        // There is no cap here on how many openids one batchget call may carry. WeChat takes at
        // most 100 per call.
        for (Map<String, Object> item : (List<Map<String, Object>>) body.get("user_list")) {
            Map<String, Object> user = followers.getOrDefault(appid, Map.of()).get((String) item.get("openid"));
            if (user == null) {
                return error(40003, "invalid openid " + item.get("openid"));
            }
            result.add(user);
        }
        return Map.of("user_info_list", result);
    }

    private static Map<String, Object> put(Map<String, Map<String, Map<String, Object>>> store, String appid,
                                           List<Map<String, Object>> items, String key) {
        Map<String, Map<String, Object>> held = store.computeIfAbsent(appid, k -> new LinkedHashMap<>());
        synchronized (held) {
            for (Map<String, Object> item : items) {
                held.put((String) item.get(key), item);
            }
            return Map.of("appid", appid, "count", held.size());
        }
    }

    private static List<Map<String, Object>> values(Map<String, Map<String, Map<String, Object>>> store, String appid) {
        Map<String, Map<String, Object>> held = store.getOrDefault(appid, Map.of());
        synchronized (held) {
            return new ArrayList<>(held.values());
        }
    }

    private static Map<String, Object> invalidToken() {
        return error(40001, "invalid credential, access_token is invalid or not latest");
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("errcode", code);
        resp.put("errmsg", msg);
        return resp;
    }
}
