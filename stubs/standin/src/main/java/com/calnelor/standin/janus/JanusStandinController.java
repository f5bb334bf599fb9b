package com.calnelor.standin.janus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the Janus platform (not the real service). Pub codes: update creates or replaces the
 * code named by the eventType header under its projectId; info answers it (code 1, "result") and
 * publish marks it published; code 0 when unknown. Add-log keeps each log with its token header
 * (GET /janus/logs lists them). Users and their menu trees are put in with POST /janus/users;
 * login issues a token to a held user (the password arrives encrypted with Janus's key, which this
 * stand-in does not have, so it is only required to be present) and menus answers that user's tree.
 */
@RestController
@RequestMapping("/janus")
public class JanusStandinController {

    private final Map<String, Map<String, Object>> pubCodes = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> logs = new CopyOnWriteArrayList<>();
    private final Map<String, Object> userMenus = new ConcurrentHashMap<>();
    private final Map<String, String> tokenToUser = new ConcurrentHashMap<>();

    @PostMapping("/pub-code/update")
    public Map<String, Object> update(@RequestHeader(name = "projectId", defaultValue = "") String projectId,
                                      @RequestHeader(name = "eventType", required = false) String eventType,
                                      @RequestBody Map<String, Object> body) {
        if (eventType == null || eventType.isEmpty()) {
            return answer(0, "eventType 不能为空");
        }
        Map<String, Object> pubCode = new LinkedHashMap<>(body);
        pubCode.put("projectId", projectId);
        pubCode.put("eventType", eventType);
        Map<String, Object> old = pubCodes.put(eventType, pubCode);
        pubCode.put("published", old != null && Boolean.TRUE.equals(old.get("published")));
        return answer(1, "success");
    }

    /** An empty projectId header looks the code up in every project. */
    @GetMapping("/pub-code/info")
    public Map<String, Object> info(@RequestHeader(name = "projectId", defaultValue = "") String projectId,
                                    @RequestHeader(name = "eventType", required = false) String eventType) {
        Map<String, Object> pubCode = find(projectId, eventType);
        if (pubCode == null) {
            return answer(0, "编码不存在");
        }
        Map<String, Object> resp = answer(1, "success");
        resp.put("result", pubCode);
        return resp;
    }

    @PostMapping("/pub-code/publish")
    public Map<String, Object> publish(@RequestHeader(name = "projectId", defaultValue = "") String projectId,
                                       @RequestHeader(name = "eventType", required = false) String eventType) {
        Map<String, Object> pubCode = find(projectId, eventType);
        if (pubCode == null) {
            return answer(0, "编码不存在");
        }
        pubCode.put("published", true);
        return answer(1, "success");
    }

    @PostMapping("/log/add")
    public Map<String, Object> addLog(@RequestHeader(name = "token", required = false) String token,
                                      @RequestBody Map<String, Object> body) {
        Map<String, Object> log = new LinkedHashMap<>(body);
        log.put("token", token);
        logs.add(log);
        return answer(200, "success");
    }

    @GetMapping("/logs")
    public List<Map<String, Object>> logs() {
        return new ArrayList<>(logs);
    }

    /** Holds a user: {"username": "...", "menuList": [...]}. */
    @PostMapping("/users")
    public Map<String, Object> putUser(@RequestBody Map<String, Object> body) {
        userMenus.put((String) body.get("username"), body.getOrDefault("menuList", List.of()));
        return answer(200, "success");
    }

    @PostMapping("/login")
    public Map<String, Object> login(@RequestBody Map<String, String> body) {
        String username = body.get("username");
        String password = body.get("password");
        if (username == null || !userMenus.containsKey(username) || password == null || password.isEmpty()) {
            return answer(500, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokenToUser.put(token, username);
        Map<String, Object> resp = answer(200, "success");
        resp.put("token", token);
        return resp;
    }

    @GetMapping("/menus")
    public Map<String, Object> menus(@RequestHeader(name = "token", required = false) String token) {
        String username = token == null ? null : tokenToUser.get(token);
        if (username == null) {
            return answer(401, "token 无效");
        }
        Map<String, Object> resp = answer(200, "success");
        resp.put("menuList", userMenus.get(username));
        return resp;
    }

    private Map<String, Object> find(String projectId, String eventType) {
        Map<String, Object> pubCode = eventType == null ? null : pubCodes.get(eventType);
        if (pubCode == null || (!projectId.isEmpty() && !projectId.equals(pubCode.get("projectId")))) {
            return null;
        }
        return pubCode;
    }

    private static Map<String, Object> answer(int code, String message) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", code);
        resp.put("message", message);
        return resp;
    }
}
