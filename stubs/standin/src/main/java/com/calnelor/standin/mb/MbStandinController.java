package com.calnelor.standin.mb;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the message-bus API server (not the real service). Apps are known by their token
 * ("Authorization: Bearer <token>"). POST /mb/pub {"pubCode", "message": {"businessNo", "content"}}
 * keeps the message for the publishing app's own subscription (one queue per token); POST /mb/sub
 * hands out up to 16 pending messages, each with a receipt handle; POST /mb/ack {"receiptHandles"}
 * drops them. Handed-out messages not acked within 60 s are handed out again.
 * A pub with "delaySeconds" > 0 waits in the delay store: POST /mb/delay/publish delivers those due
 * within the last minute, /delay/moveNotSent re-schedules to now those missed by more than a minute,
 * /delay/cleanupSent drops delivered ones and /delay/cleanupHistory drops the log of these calls.
 * GET /mb/delay lists the delay store and the call log.
 */
@RestController
@RequestMapping("/mb")
public class MbStandinController {

    private static final int SUB_BATCH = 16;
    private static final long VISIBILITY_MS = 60_000;
    private static final long SLOT_MS = 60_000;

    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final Map<String, Deque<Map<String, Object>>> queues = new HashMap<>();
    /** receipt handle -> [token, message, handed-out time] */
    private final Map<String, Object[]> inFlight = new LinkedHashMap<>();
    private final List<Map<String, Object>> delayed = new ArrayList<>();
    private final List<Map<String, Object>> history = new ArrayList<>();

    @PostMapping("/pub")
    public synchronized ResponseEntity<Map<String, Object>> pub(@RequestHeader(value = "Authorization", required = false) String auth,
                                                               @RequestBody Map<String, Object> body) {
        String token = token(auth);
        Object pubCode = body.get("pubCode");
        Object message = body.get("message");
        if (token == null) {
            return fail(HttpStatus.UNAUTHORIZED, "missing app token");
        }
        if (pubCode == null || String.valueOf(pubCode).isEmpty() || !(message instanceof Map)) {
            return fail(HttpStatus.BAD_REQUEST, "pubCode and message are required");
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("messageId", String.valueOf(ids.incrementAndGet()));
        msg.put("pubCode", pubCode);
        msg.put("businessNo", ((Map<?, ?>) message).get("businessNo"));
        msg.put("content", ((Map<?, ?>) message).get("content"));
        long delaySeconds = body.get("delaySeconds") instanceof Number ? ((Number) body.get("delaySeconds")).longValue() : 0;
        if (delaySeconds > 0) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("token", token);
            d.put("message", msg);
            d.put("dueTime", System.currentTimeMillis() + delaySeconds * 1000);
            d.put("sentTime", null);
            delayed.add(d);
        } else {
            queues.computeIfAbsent(token, k -> new ArrayDeque<>()).addLast(msg);
        }
        return ok("messageId", msg.get("messageId"));
    }

    @PostMapping("/sub")
    public synchronized ResponseEntity<Map<String, Object>> sub(@RequestHeader(value = "Authorization", required = false) String auth) {
        String token = token(auth);
        if (token == null) {
            return fail(HttpStatus.UNAUTHORIZED, "missing app token");
        }
        Deque<Map<String, Object>> queue = queues.computeIfAbsent(token, k -> new ArrayDeque<>());
        long now = System.currentTimeMillis();
        for (Iterator<Object[]> it = inFlight.values().iterator(); it.hasNext(); ) {
            Object[] f = it.next();
            if (token.equals(f[0]) && now - (Long) f[2] > VISIBILITY_MS) {
                queue.addFirst((Map<String, Object>) f[1]);
                it.remove();
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        while (out.size() < SUB_BATCH && !queue.isEmpty()) {
            Map<String, Object> msg = queue.pollFirst();
            String handle = UUID.randomUUID().toString();
            inFlight.put(handle, new Object[]{token, msg, now});
            Map<String, Object> m = new LinkedHashMap<>(msg);
            m.put("receiptHandle", handle);
            out.add(m);
        }
        return ok("responseMessages", out);
    }

    @PostMapping("/ack")
    public synchronized ResponseEntity<Map<String, Object>> ack(@RequestHeader(value = "Authorization", required = false) String auth,
                                                               @RequestBody Map<String, Object> body) {
        String token = token(auth);
        if (token == null) {
            return fail(HttpStatus.UNAUTHORIZED, "missing app token");
        }
        int acked = 0;
        if (body.get("receiptHandles") instanceof List) {
            for (Object h : (List<?>) body.get("receiptHandles")) {
                Object[] f = inFlight.get(String.valueOf(h));
                if (f != null && token.equals(f[0])) {
                    inFlight.remove(String.valueOf(h));
                    acked++;
                }
            }
        }
        return ok("acked", acked);
    }

    @PostMapping("/delay/publish")
    public synchronized ResponseEntity<Map<String, Object>> publishDelayMessage() {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Map<String, Object> d : delayed) {
            long due = (Long) d.get("dueTime");
            if (d.get("sentTime") == null && due <= now && due > now - SLOT_MS) {
                queues.computeIfAbsent((String) d.get("token"), k -> new ArrayDeque<>()).addLast((Map<String, Object>) d.get("message"));
                d.put("sentTime", now);
                n++;
            }
        }
        return logged("publish", n);
    }

    @PostMapping("/delay/moveNotSent")
    public synchronized ResponseEntity<Map<String, Object>> moveNotSentDelayMessage() {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Map<String, Object> d : delayed) {
            if (d.get("sentTime") == null && (Long) d.get("dueTime") <= now - SLOT_MS) {
                d.put("dueTime", now);
                n++;
            }
        }
        return logged("moveNotSent", n);
    }

    @PostMapping("/delay/cleanupSent")
    public synchronized ResponseEntity<Map<String, Object>> cleanupSentDelayMessage() {
        int before = delayed.size();
        delayed.removeIf(d -> d.get("sentTime") != null);
        return logged("cleanupSent", before - delayed.size());
    }

    @PostMapping("/delay/cleanupHistory")
    public synchronized ResponseEntity<Map<String, Object>> cleanupScheduleHistory() {
        int n = history.size();
        history.clear();
        return ok("count", n);
    }

    @GetMapping("/delay")
    public synchronized Map<String, Object> delayStore() {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("delayed", new ArrayList<>(delayed));
        resp.put("history", new ArrayList<>(history));
        return resp;
    }

    private ResponseEntity<Map<String, Object>> logged(String action, int count) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("action", action);
        h.put("time", System.currentTimeMillis());
        h.put("count", count);
        history.add(h);
        return ok("count", count);
    }

    private static String token(String auth) {
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return null;
        }
        return auth.substring(7).trim();
    }

    private static ResponseEntity<Map<String, Object>> ok(String key, Object value) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("success", true);
        resp.put(key, value);
        return ResponseEntity.ok(resp);
    }

    private static ResponseEntity<Map<String, Object>> fail(HttpStatus status, String message) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("success", false);
        resp.put("message", message);
        return ResponseEntity.status(status).body(resp);
    }
}
