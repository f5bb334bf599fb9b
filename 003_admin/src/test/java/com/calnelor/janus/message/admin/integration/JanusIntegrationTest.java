/*
 * Drives the pub admin flow against the Janus service at janusProperties' host. One test creates
 * an app and a pub over HTTP, reads the pub's stored id with SQL, checks the edit view and the
 * publish check, then deletes its rows. Another points the shared host at a closed port and
 * expects the pub add to fail with no row kept. Two more call JanusServiceImpl directly: one for a
 * code never sent, and one for a log entry that must show up in the host's /logs.
 */
package com.calnelor.janus.message.admin.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.aspect.JanusLog;
import com.calnelor.janus.message.admin.config.JanusProperties;
import com.calnelor.janus.message.admin.service.impl.JanusServiceImpl;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * A pub added reaches the Janus stand-in, and /admin/pub/edit reads its request example back.
 */
class JanusIntegrationTest extends AdminTestSupport {

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    JanusServiceImpl janusService;

    @Autowired
    JanusProperties janusProperties;

    @Test
    @SuppressWarnings("unchecked")
    void addedPubCodeIsReadBackFromJanus() {
        // The nanoTime suffix keeps each run's app and pub codes apart from rows that earlier runs
        // may have left, because cleanup happens only at the end of the passing path.
        String appKey = "H7APP" + System.nanoTime();
        String pubCode = appKey + "_PUB";
        String example = "{\"orderNo\":\"A1\"}";
        assertEquals(200, post("/admin/app", Map.of("appKey", appKey, "remark", "h7", "creator", "1")).get("code"));
        assertEquals(200, post("/admin/pub", Map.of("appKey", appKey, "pubCode", pubCode, "description", "h7 pub",
                "requestBodyExample", example)).get("code"));

        // The pub's id is looked up in the database by its unique code, because the add call's
        // answer is not read.
        String id = jdbc.queryForList("SELECT id FROM pub WHERE pub_code = ?", String.class, pubCode).get(0);
        Map<String, Object> edit = (Map<String, Object>) get("/admin/pub/edit/" + id).get("data");
        assertEquals(example, edit.get("requestBodyExample"));
        assertEquals("h7 pub", edit.get("description"));
        // This only means something beside publishJanusApiByPubCodeTest's false result for an
        // unsent code: the true here comes from what Janus holds, not from a fixed answer.
        assertTrue(janusService.publishJanusApiByPubCode(pubCode));
        jdbc.update("DELETE FROM pub WHERE pub_code = ?", pubCode);
        // The LIKE prefix removes every token row that was created under this app key.
        jdbc.update("DELETE FROM app_token WHERE app_key LIKE ?", appKey + "%");
    }

    @Test
    void unreachableJanusFailsThePubAddAndKeepsNoRow() {
        String appKey = "H7APP" + System.nanoTime();
        assertEquals(200, post("/admin/app", Map.of("appKey", appKey, "remark", "h7", "creator", "1")).get("code"));
        String host = janusProperties.getHost();
        // Port 1 on loopback refuses connections, so the Janus call inside the pub add fails. The
        // host is restored in finally because janusProperties is the shared bean that the other
        // tests also read.
        janusProperties.setHost("http://127.0.0.1:1");
        try {
            assertEquals(500, post("/admin/pub", Map.of("appKey", appKey, "pubCode", appKey + "_PUB", "description", "d")).get("status"));
        } finally {
            janusProperties.setHost(host);
        }
        // Zero rows after the failed add show that the pub insert is not kept when the Janus call
        // fails.
        assertEquals(0, jdbc.queryForObject("SELECT count(*) FROM pub WHERE pub_code = ?", Integer.class, appKey + "_PUB"));
    }

    @Test
    void publishAnswersFromTheCodesJanusHolds() {
        assertFalse(janusService.publishJanusApiByPubCode("H7_NEVER_SENT_" + System.nanoTime()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void addLogReachesJanus() {
        JanusLog janusLog = new JanusLog();
        janusLog.setMenuName("h7-" + System.nanoTime());
        janusLog.setToken("tk");
        janusService.addLog(janusLog);
        // The log is read straight from the Janus host's /logs and matched on the unique menu name
        // plus token, so entries from other runs cannot satisfy the check.
        List<Map<String, Object>> logs = new RestTemplate().getForObject(janusProperties.getHost() + "/logs", List.class);
        assertTrue(logs.stream().anyMatch(l -> janusLog.getMenuName().equals(l.get("menuName")) && "tk".equals(l.get("token"))));
    }
}
