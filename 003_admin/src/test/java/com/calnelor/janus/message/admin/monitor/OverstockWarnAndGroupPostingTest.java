/*
 * Covers three admin jobs. MessageOverstockWarnTask.run is checked for a backlog alert written to
 * the remote log, for both a 5-minute and a 30-minute range. SwitchTask.statisticsKafkaException
 * must enable the backup cluster for pubs whose primary MQ has its error count set in Redis. The
 * group-posting endpoints are checked for revoking a task and for rejecting an unknown channel.
 * Pub rows are inserted with SQL, so PubLocalCache is reloaded before the switch task runs.
 */
package com.calnelor.janus.message.admin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.mqSwitch.SwitchTask;
import com.calnelor.janus.message.admin.task.MessageOverstockWarnTask;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.PubLocalCache;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The overstock alert of MessageOverstockWarnTask, the MQ switch on send errors, and revoking a group-posting task.
 */
class OverstockWarnAndGroupPostingTest extends AdminTestSupport {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;
    @Autowired
    MessageOverstockWarnTask warnTask;
    @Autowired
    SwitchTask switchTask;
    @Autowired
    PubLocalCache pubLocalCache;

    @Test
    void overstockPastThresholdIsAlerted() throws InterruptedException {
        int from = (int) (System.currentTimeMillis() / 1000) - 1;
        String pub = "h5w" + System.nanoTime();
        // The thresholds are a backlog of 10 and a 5-minute range. The ratio limit is set so high
        // that only the backlog count can trigger the alert.
        jdbc.update("INSERT INTO pub (id, env, app_key, pub_code, warn_threshold, is_lock) VALUES (?,?,?,?,?,0)", pub, "DEV", "H5APP-DEV", pub,
                "[{\"code\":\"over_stock_quantity_limit\",\"value\":\"10\"},{\"code\":\"over_stock_ratio_limit\",\"value\":\"100000\"},"
                        + "{\"code\":\"ack_ratio_limit\",\"value\":\"0\"},{\"code\":\"OVER_STOCK_TIME_RANGE\",\"value\":\"5\"}]");
        // The time is taken from the database clock, one minute back, so the row falls inside the
        // 5-minute range.
        Timestamp minuteAgo = new Timestamp(DateTimeUtils.parseDateTime(
                jdbc.queryForObject("SELECT DATE_FORMAT(NOW() - INTERVAL 1 MINUTE, '%Y-%m-%d %H:%i:%s')", String.class)).getTime());
        // A backlog of 11 is above the limit of 10.
        jdbc.update("INSERT INTO message_overstock_statistics (id, sub_app_key, pub_code, stat_time, overstock_quantity, pub_quantity, pull_quantity, ack_quantity)"
                + " VALUES (?,?,?,?,11,100,0,0)", pub, "H5SUB", pub, minuteAgo);
        // a pub of its own 30-minute range, with its backlog 20 minutes ago
        String pub30 = pub + "m30";
        jdbc.update("INSERT INTO pub (id, env, app_key, pub_code, warn_threshold, is_lock) VALUES (?,?,?,?,?,0)", pub30, "DEV", "H5APP-DEV", pub30,
                "[{\"code\":\"over_stock_quantity_limit\",\"value\":\"10\"},{\"code\":\"over_stock_ratio_limit\",\"value\":\"100000\"},"
                        + "{\"code\":\"ack_ratio_limit\",\"value\":\"0\"},{\"code\":\"OVER_STOCK_TIME_RANGE\",\"value\":\"30\"}]");
        // Twenty minutes back, 1 minute plus 19, is outside a 5-minute range but inside 30, so
        // only this pub's own 30-minute setting can catch it.
        jdbc.update("INSERT INTO message_overstock_statistics (id, sub_app_key, pub_code, stat_time, overstock_quantity, pub_quantity, pull_quantity, ack_quantity)"
                + " VALUES (?,?,?,?,11,100,0,0)", pub30, "H5SUB", pub30, new Timestamp(minuteAgo.getTime() - 19 * 60_000));

        // Removes the task's Redis key before the run, so the run does not depend on what an
        // earlier run left there.
        redis.delete("MessageOverstockWarnTask");
        warnTask.run(); // one more checking thread: its first cycle runs now
        // the alert goes to the remote log (system.env is not dev)
        List<String> lines = null;
        // Polls every 200 ms, up to about 10 seconds, until a line with the upper-cased pub code
        // appears.
        for (int i = 0; i < 50 && lines == null; i++) {
            Thread.sleep(200);
            lines = remoteLog(pub.toUpperCase(), from);
        }
        // A single line must carry both alerts, the 5-minute one with its figures and the
        // 30-minute one.
        assertTrue(lines != null && lines.get(0).contains("环境[test]:消息积压告警：") && lines.get(0).contains(
                "subAppKey[H5SUB],pubCode[" + pub.toUpperCase() + "]{ 近5分钟内消息积压量为[11]超过阈值[10]}") && lines.get(0).contains(
                "pubCode[" + pub30.toUpperCase() + "]{ 近30分钟内消息积压量为[11]"), String.valueOf(lines));
    }

    @Test
    void kafkaSendErrorsSwitchThePubsSendingOnKafka() {
        String kafka = "h5k" + System.nanoTime();
        String ali = "h5a" + System.nanoTime();
        String insert = "INSERT INTO pub (id, env, app_key, pub_code, mq_type, mq_type_b, is_lock) VALUES (?,?,?,?,?,?,0)";
        jdbc.update(insert, kafka, "DEV", "H5APP-DEV", kafka, "SELF_KAFKA", "ALI_ROCKET_MQ");
        jdbc.update(insert, ali, "DEV", "H5APP-DEV", ali, "ALI_ROCKET_MQ", "SELF_KAFKA");
        // The rows were written with SQL, so the cache is reloaded to make the switch task see
        // them.
        pubLocalCache.initAll();
        // Sets the error count recorded for SELF_KAFKA to 5.
        redis.opsForValue().set(CacheKey.getPubExceptionKey("SELF_KAFKA"), "5");
        switchTask.statisticsKafkaException();
        // Only the pub whose primary MQ is SELF_KAFKA gets 1. The pub that has Kafka only as its
        // backup stays 0.
        assertEquals(List.of("1", "0"), List.of(kafka, ali).stream().map(id -> jdbc.queryForObject(
                "SELECT backup_mq_cluster_enabled FROM pub WHERE id = ?", String.class, id)).toList());
    }

    @Test
    void revokedTaskReadsBackRevoked() {
        String channel = "H5CH" + System.nanoTime();
        // The unique channel serves as both the task id and its channel, so the revoke path and
        // the list filter find this row.
        jdbc.update("INSERT INTO group_posting_task (id, name, channel, template_id) VALUES (?,?,?,?)", channel, "h5", channel, "T1");
        assertEquals(200, post("/admin/groupPostingTask/revoke/" + channel, null).get("code"));
        Map<?, ?> page = (Map<?, ?>) get("/admin/groupPostingTask?channel=" + channel).get("data");
        // After the revoke, the task's status reads 9.
        assertEquals(9, ((Map<?, ?>) ((List<?>) page.get("list")).get(0)).get("status"));
    }

    @Test
    void addRejectsAnUnknownChannel() {
        // An unknown channel is refused with this message, checked on msg.
        assertEquals("渠道不存在", post("/admin/groupPostingTask/add", Map.of("channel", "NO-SUCH-CHANNEL", "templateId", "T")).get("msg"));
    }
}
