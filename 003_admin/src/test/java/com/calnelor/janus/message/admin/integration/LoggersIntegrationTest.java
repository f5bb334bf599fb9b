/*
 * Points SystemEnv's admin API URL at this server's own actuator on the random port, then sets a
 * logger level through /admin/loggers and reads it back from the loggers listing. The same call is
 * then made with an invalid level to get the refusal message. A separate test only checks that
 * /test/rest answers code 200.
 */
package com.calnelor.janus.message.admin.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.config.SystemEnv;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;

/**
 * /admin/loggers sets a level on the admin's own actuator and reads it back; /test/rest logs.
 */
class LoggersIntegrationTest extends AdminTestSupport {

    @LocalServerPort
    int port;

    @Autowired
    SystemEnv systemEnv;

    @Test
    void setsALoggerLevelAndReadsItBack() {
        // the admin's own actuator, on this test's random port
        systemEnv.setAdminApiUrl("http://127.0.0.1:" + port + "/actuator");
        // A fresh logger name means no level set by an earlier run can make the DEBUG check pass.
        String logger = "com.calnelor.janus.message.h7." + System.nanoTime();
        // The level is set with platform "admin" and read back with "ADMIN", so both spellings
        // must reach the same actuator.
        assertEquals(200, post("/admin/loggers", Map.of("platform", "admin", "className", logger, "level", "DEBUG")).get("code"));

        // The data field holds the actuator's answer as JSON text, which is parsed here.
        // configuredLevel is the level set explicitly on that logger.
        JSONObject loggers = JSONObject.parseObject((String) get("/admin/loggers?platform=ADMIN").get("data"));
        assertEquals("DEBUG", loggers.getJSONObject("loggers").getJSONObject(logger).getString("configuredLevel"));

        // the actuator refuses an unknown level
        assertEquals("设置失败", post("/admin/loggers", Map.of("platform", "admin", "className", logger, "level", "NOPE")).get("msg"));
    }

    @Test
    void testRestWritesALogLine() {
        assertEquals(200, get("/test/rest").get("code"));
    }
}
