/*
 * Drives one replay task through the admin HTTP API. It first inserts three message rows with
 * JdbcTemplate so that the task's pub code and time window match exactly those rows. After each
 * step it reads both the task's list status and its Redis queue count, pinning how send, interrupt
 * and cancel move those two values together. The second test checks refusals: interrupting a task
 * that was never sent, and creating a task whose end time precedes its start.
 */
package com.calnelor.janus.message.admin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.janus.message.admin.AdminTestSupport;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A replay task: send (the startup poller queues its messages in Redis), interrupt, cancel.
 */
class ReplayTaskTest extends AdminTestSupport {

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Fails with the whole response as the message unless code is 200, then unwraps data, so a
     * broken endpoint stops the test at the step that failed.
     */
    private Object data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result.get("data");
    }

    /**
     * Cast to Number because the JSON number may arrive as Integer or Long; callers compare
     * intValue().
     */
    private Number redisCount(String id) {
        return (Number) data(get("/admin/messageReplayTask/redisTaskCount/" + id));
    }

    /**
     * The first row is this test's task because the name carries a nanoTime suffix and is unique
     * per run.
     */
    private Object status(String name) {
        Map<?, ?> page = (Map<?, ?>) data(get("/admin/messageReplayTask?name=" + name));
        return ((Map<?, ?>) ((List<?>) page.get("list")).get(0)).get("status");
    }

    @Test
    void sendInterruptCancel() throws InterruptedException {
        // Pub code and task name share one nanoTime value, so message rows left by earlier runs
        // cannot fall inside this task's filter.
        String pub = "H5R" + System.nanoTime();
        for (int i = 0; i < 3; i++) {
            jdbc.update("INSERT INTO message (app_key, pub_code, business_no, content, created_time) VALUES (?,?,?,?,?)",
                    "H5APP", pub, "R" + i, "{}", new Timestamp(System.currentTimeMillis()));
        }
        // The 2000–2099 window covers the created_time of the three rows just inserted.
        String id = (String) data(post("/admin/messageReplayTask", Map.of("name", pub, "subAppKey", "H5SUB", "pubCode", pub,
                "startTime", "2000-01-01 00:00:00", "endTime", "2099-01-01 00:00:00")));
        assertEquals(0, status(pub));
        assertEquals(0, redisCount(id).intValue());

        data(put("/admin/messageReplayTask/send/" + id, null));
        // Queuing happens after send returns, so this polls up to 50 times at 200 ms (about 10
        // seconds) and stops once anything is queued.
        for (int i = 0; i < 50 && redisCount(id).intValue() == 0; i++) {
            Thread.sleep(200);
        }
        assertEquals(3, redisCount(id).intValue());
        assertEquals(3, ((Map<?, ?>) data(get("/admin/messageReplayTask/detailList?taskId=" + id))).get("totalCount"));

        // Interrupt moves status to 2 and leaves all three entries queued.
        data(put("/admin/messageReplayTask/interrupted/" + id, null));
        assertEquals(2, status(pub));
        assertEquals(3, redisCount(id).intValue());

        // Cancel moves status to 3 and empties the queue, after which goOn answers 400.
        data(put("/admin/messageReplayTask/cancelSend/" + id, null));
        assertEquals(3, status(pub));
        assertEquals(0, redisCount(id).intValue());
        assertEquals(400, put("/admin/messageReplayTask/goOn/" + id, null).get("code"));
    }

    @Test
    void onlyASendingTaskCanBeInterrupted() {
        String id = (String) data(post("/admin/messageReplayTask", Map.of("name", "H5W" + System.nanoTime(), "subAppKey", "S",
                "pubCode", "P", "startTime", "2000-01-01 00:00:00", "endTime", "2001-01-01 00:00:00")));
        // The window is valid, but status is still 0, so interrupt is refused with 400.
        assertEquals(400, put("/admin/messageReplayTask/interrupted/" + id, null).get("code"));
        // Start after end is refused at creation.
        assertEquals(400, post("/admin/messageReplayTask", Map.of("name", "x", "subAppKey", "S", "pubCode", "P",
                "startTime", "2001-01-01 00:00:00", "endTime", "2000-01-01 00:00:00")).get("code"));
    }
}
