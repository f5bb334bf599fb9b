package com.calnelor.janus.message.admin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.task.MessageOverstockWarnTask;
import com.calnelor.janus.message.common.utils.DateTimeUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The overstock alert of MessageOverstockWarnTask, and revoking a group-posting task.
 */
class OverstockWarnAndGroupPostingTest extends AdminTestSupport {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;
    @Autowired
    MessageOverstockWarnTask warnTask;

    @Test
    void overstockPastThresholdIsAlerted() throws InterruptedException {
        int from = (int) (System.currentTimeMillis() / 1000) - 1;
        String pub = "h5w" + System.nanoTime();
        jdbc.update("INSERT INTO pub (id, env, app_key, pub_code, warn_threshold, is_lock) VALUES (?,?,?,?,?,0)", pub, "DEV", "H5APP-DEV", pub,
                "[{\"code\":\"over_stock_quantity_limit\",\"value\":\"10\"},{\"code\":\"over_stock_ratio_limit\",\"value\":\"100000\"},"
                        + "{\"code\":\"ack_ratio_limit\",\"value\":\"0\"},{\"code\":\"OVER_STOCK_TIME_RANGE\",\"value\":\"5\"}]");
        Timestamp minuteAgo = new Timestamp(DateTimeUtils.parseDateTime(
                jdbc.queryForObject("SELECT DATE_FORMAT(NOW() - INTERVAL 1 MINUTE, '%Y-%m-%d %H:%i:%s')", String.class)).getTime());
        jdbc.update("INSERT INTO message_overstock_statistics (id, sub_app_key, pub_code, stat_time, overstock_quantity, pub_quantity, pull_quantity, ack_quantity)"
                + " VALUES (?,?,?,?,11,100,0,0)", pub, "H5SUB", pub, minuteAgo);

        redis.delete("MessageOverstockWarnTask");
        warnTask.run(); // one more checking thread: its first cycle runs now
        // the alert goes to the remote log (system.env is not dev)
        List<String> lines = null;
        for (int i = 0; i < 50 && lines == null; i++) {
            Thread.sleep(200);
            lines = remoteLog(pub.toUpperCase(), from);
        }
        assertTrue(lines != null && lines.get(0).contains("环境[test]:消息积压告警：") && lines.get(0).contains(
                "subAppKey[H5SUB],pubCode[" + pub.toUpperCase() + "]{ 近5分钟内消息积压量为[11]超过阈值[10]}"), String.valueOf(lines));
    }

    @Test
    void revokedTaskReadsBackRevoked() {
        String channel = "H5CH" + System.nanoTime();
        jdbc.update("INSERT INTO group_posting_task (id, name, channel, template_id) VALUES (?,?,?,?)", channel, "h5", channel, "T1");
        assertEquals(200, post("/admin/groupPostingTask/revoke/" + channel, null).get("code"));
        Map<?, ?> page = (Map<?, ?>) get("/admin/groupPostingTask?channel=" + channel).get("data");
        assertEquals(9, ((Map<?, ?>) ((List<?>) page.get("list")).get(0)).get("status"));
    }

    @Test
    void addRejectsAnUnknownChannel() {
        assertEquals("渠道不存在", post("/admin/groupPostingTask/add", Map.of("channel", "NO-SUCH-CHANNEL", "templateId", "T")).get("msg"));
    }
}
