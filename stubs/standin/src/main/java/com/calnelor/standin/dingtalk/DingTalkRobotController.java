package com.calnelor.standin.dingtalk;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands in for the DingTalk robot webhook (not the real service). POST /dingtalk/robot/send?access_token=...
 * takes a robot message ({"msgtype":..., <msgtype>:{...}, "at":{...}}), keeps it and answers errcode 0;
 * a message without token, known msgtype or its body is refused with DingTalk's error codes.
 * GET /dingtalk/robot/messages[?access_token=...] lists what it holds.
 */
@RestController
@RequestMapping("/dingtalk/robot")
public class DingTalkRobotController {

    private static final List<String> TYPES = List.of("text", "markdown", "actionCard", "link", "feedCard");

    private final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();

    @PostMapping("/send")
    public Map<String, Object> send(@RequestParam(value = "access_token", defaultValue = "") String token,
                                    @RequestBody Map<String, Object> body) {
        // Any non-empty access_token is accepted here, while DingTalk's webhook accepts only the
        // token of an existing robot; the robot's keyword and signing checks (timestamp and sign
        // parameters) are not made here either.
        if (token.isEmpty()) {
            return result(300001, "token is not exist");
        }
        Object type = body.get("msgtype");
        if (!TYPES.contains(type) || body.get(type) == null) {
            return result(40035, "缺少参数 json");
        }
        Map<String, Object> held = new LinkedHashMap<>();
        held.put("accessToken", token);
        held.put("receivedAt", System.currentTimeMillis());
        held.put("message", body);
        messages.add(held);
        return result(0, "ok");
    }

    @GetMapping("/messages")
    public List<Map<String, Object>> list(@RequestParam(value = "access_token", required = false) String token) {
        return messages.stream().filter(m -> token == null || token.equals(m.get("accessToken"))).collect(Collectors.toList());
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errcode", code);
        r.put("errmsg", msg);
        return r;
    }
}
