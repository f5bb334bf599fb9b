/*
 * Writes message, trace, overstock and thread-pool rows directly with SQL, then reads them back
 * through the admin endpoints. The statistics tests run StatisticsMessageTask and
 * StatisticsOverstockMessageTask first, after clearing their Redis keys. The message helper ties
 * each message to three trace rows, and the count assertions follow from that. The data helper
 * checks code 200 before returning the payload.
 */
package com.calnelor.janus.message.admin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.scheduled.StatisticsMessageTask;
import com.calnelor.janus.message.admin.scheduled.StatisticsOverstockMessageTask;
import com.calnelor.janus.message.common.utils.DateTimeUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Message, trace, statistics, overstock-monitor and thread-pool endpoints answering from rows the
 * message-bus server would write (put in here with SQL), and the tasks that add the statistics rows.
 */
class MonitorEndpointsTest extends AdminTestSupport {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;
    @Autowired
    StatisticsMessageTask statisticsMessageTask;
    @Autowired
    StatisticsOverstockMessageTask statisticsOverstockMessageTask;

    /**
     * The codes are unique per test instance, so counts only see rows written by the current test.
     */
    private final String pub = "H5P" + System.nanoTime();
    private final String app = "H5APP" + System.nanoTime();
    private final String sub = "H5SUB" + System.nanoTime();

    /**
     * Inserts one message for this instance's app and pub with the given creation time, then adds
     * PUB, SUB and ACK trace rows at the same time, and returns the message id.
     */
    private long message(Date created, String businessNo) {
        jdbc.update("INSERT INTO message (app_key, pub_code, business_no, content, created_time) VALUES (?,?,?,?,?)",
                app, pub, businessNo, "{\"no\":\"" + businessNo + "\"}", new Timestamp(created.getTime()));
        // MAX(id) for the unique pub code reads back the row just inserted, because this
        // instance's inserts run one after another.
        long id = jdbc.queryForObject("SELECT MAX(id) FROM message WHERE pub_code = ?", Long.class, pub);
        // Each message gets a PUB trace from the publishing app plus SUB and ACK traces from the
        // subscriber, so two messages give 6 trace rows.
        for (String[] t : new String[][]{{app, "PUB"}, {sub, "SUB"}, {sub, "ACK"}}) {
            jdbc.update("INSERT INTO message_trace (message_id, business_no, pub_code, app_key, action, created_time) VALUES (?,?,?,?,?,?)",
                    id, businessNo, pub, t[0], t[1], new Timestamp(created.getTime()));
        }
        return id;
    }

    /**
     * Fails with the whole result as the message unless code is 200, then returns data cast,
     * unchecked, to whatever type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    private static <T> T data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return (T) result.get("data");
    }

    @Test
    void messagesAndTraces() {
        Date now = new Date();
        long id = message(now, "T1");
        message(now, "T2");

        Map<String, Object> page = data(get("/admin/message?pubCode=" + pub));
        assertEquals(2, page.get("totalCount"));
        Map<String, Object> msg = data(post("/admin/message/queryMessageContent",
                Map.of("messageId", id, "createdTime", DateTimeUtils.formatDateTime(now))));
        assertEquals("{\"no\":\"T1\"}", msg.get("content"));
        // A date-only value three days back makes the same lookup answer code 400.
        assertEquals(400, post("/admin/message/queryMessageContent",
                Map.of("messageId", id, "createdTime", DateTimeUtils.formatDate(DateTimeUtils.addDays(now, -3)))).get("code"));

        Map<String, List<Map<String, Object>>> byApp = data(get("/admin/messageTrace/traceByMessageId/" + id));
        // Traces come back grouped by app key, publisher first. List.copyOf keeps the map's
        // iteration order, so the order is checked too.
        assertEquals(List.of(app, sub), List.copyOf(byApp.keySet()));
        assertEquals(2, byApp.get(sub).size());
        // The business number acts as the third-party id, and T2 has its 3 trace rows.
        assertEquals(3, ((List<?>) data(get("/admin/messageTrace/traceByThirdId/T2"))).size());
        assertEquals(6, ((Map<?, ?>) data(get("/admin/messageTrace?pubCode=" + pub))).get("totalCount"));
    }

    @Test
    void dailyAndRealTimeStatistics() {
        Date now = new Date();
        Date yesterday = DateTimeUtils.addDays(now, -1);
        message(yesterday, "S1");
        message(yesterday, "S2");
        message(now, "S3");

        // The key for today's date is removed so that the run does not depend on what an earlier
        // run left in Redis.
        redis.delete("STATISTICS_MESSAGE_TASK:" + DateTimeUtils.formatDate(now));
        statisticsMessageTask.statisticsMessageTask();

        List<Map<String, Object>> daily = data(get("/admin/statistics/messageStatistics?pubAppKey=" + app));
        // Yesterday's S1 and S2 make one daily row with a count of 2. Today's S3 shows up only in
        // the real-time count at 465.
        assertEquals(1, daily.size());
        assertEquals(2, daily.get(0).get("messageCount"));
        assertEquals(List.of(pub), data(get("/admin/statistics/queryPubCodeByPubAppKey/" + app)));
        List<Map<String, Object>> live = data(get("/admin/statistics/messageCountWithActualTime?pubAppKey=" + app));
        assertEquals(1, live.get(0).get("messageCount"));

        List<Map<String, Object>> consumed = data(get("/admin/statistics/queryMessageConsumeCount?subAppKey=" + sub));
        // The pull and ack counts of 2 come from the SUB and ACK traces of yesterday's two
        // messages. The real-time ack count of 1 is S3's.
        assertEquals(2, consumed.get(0).get("pullCount"));
        assertEquals(2, consumed.get(0).get("ackCount"));
        assertEquals(List.of(pub), data(get("/admin/statistics/queryConsumePubCodeBySubAppKey/" + sub)));
        List<Map<String, Object>> liveConsumed = data(get("/admin/statistics/messageConsumeCountWithActualTime?subAppKey=" + sub));
        assertEquals(1, liveConsumed.get(0).get("ackCount"));
    }

    @Test
    void overstockRecordsBecomeMonitorRows() {
        // The current time is taken from the database so that record times line up with the
        // database clock, not the JVM's.
        Date dbNow = DateTimeUtils.parseDateTime(jdbc.queryForObject("SELECT DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')", String.class));
        Date twoMinAgo = DateTimeUtils.addMinutes(dbNow, -2);
        // Columns are backlog, published, pulled and acked.
        for (int[] r : new int[][]{{30, 10, 8, 4}, {50, 10, 10, 10}}) {
            jdbc.update("INSERT INTO message_overstock_record (sub_app_key, pub_code, overstock_quantity, pub_quantity, pull_quantity, ack_quantity, created_time)"
                    + " VALUES (?,?,?,?,?,?,?)", sub, pub, r[0], r[1], r[2], r[3], new Timestamp(twoMinAgo.getTime()));
        }
        redis.delete("STATISTICS_OVERSTOCK_MESSAGE_TASK");
        // Setting the last run time ten minutes back makes the task's window cover records made
        // two minutes ago.
        redis.opsForValue().set("STATISTICS_OVERSTOCK_MESSAGE_TIME", DateTimeUtils.formatDateTime(DateTimeUtils.addMinutes(dbNow, -10)));
        statisticsOverstockMessageTask.statisticsMessageTask();

        Map<String, Object> page = data(get("/admin/messageMonitor?subAppKey=" + sub));
        Map<String, Object> row = ((List<Map<String, Object>>) page.get("list")).get(0);
        // The pub code is returned upper-cased.
        assertEquals(pub.toUpperCase(), row.get("pubCode"));
        assertEquals(50, row.get("overstockQuantity"));
        // The asserted figures fit the two records: a backlog of 50 over 10+10=20 published gives
        // 250.0 percent, and 4+10=14 acked over 8+10=18 pulled gives 77.78.
        assertEquals(250.0, row.get("overstockRatio"));
        assertEquals(77.78, row.get("ackRatio"));
        List<Map<String, Object>> details = data(get("/admin/messageMonitor/details?subAppKey=" + sub + "&pubCode=" + pub));
        assertEquals(1, details.size());
        // The single detail row carries the summed published quantity, 10+10=20.
        assertEquals(20, details.get(0).get("pubQuantity"));
    }

    @Test
    void threadPoolMonitor() {
        String appName = "h5-app-" + System.nanoTime();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (String ip : new String[]{"10.0.0.2", "10.0.0.1", "10.0.0.2"}) {
            jdbc.update("INSERT INTO thread_pool_monitor (app_name, ip, pool_name, active_count, created_time) VALUES (?,?,?,?,?)",
                    appName, ip, "worker", 3, now);
        }
        Map<String, List<String>> ips = data(get("/admin/threadPoolMonitor/server2Ips"));
        assertEquals(List.of("10.0.0.1", "10.0.0.2"), ips.get(appName));
        List<?> rows = data(get("/admin/threadPoolMonitor/detail?appName=" + appName + "&ip=10.0.0.2"));
        assertEquals(2, rows.size());
        // A start time five minutes ahead excludes the rows just written, so the filter is
        // applied.
        assertTrue(((List<?>) data(get("/admin/threadPoolMonitor/detail?appName=" + appName + "&startTime="
                + DateTimeUtils.formatDateTime(DateTimeUtils.addMinutes(new Date(), 5))))).isEmpty());
    }
}
