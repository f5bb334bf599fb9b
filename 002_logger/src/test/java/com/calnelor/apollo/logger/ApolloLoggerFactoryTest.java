/*
 * Tests the logger and DingTalk factories by pointing their config classes at temporary files and
 * by posting to a local HTTP server that records request bodies. It also checks the
 * level-threshold and line-format helpers. useConfigFile resets the cached singletons through
 * reflection before each test reads its settings.
 */
package com.calnelor.apollo.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogConstants;
import com.calnelor.apollo.logger.aliyunlog.helper.AliyunLogHelper;
import com.calnelor.apollo.logger.aliyunlog.helper.LogQueryParam;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

class ApolloLoggerFactoryTest {

    /**
     * The target class must declare private static fields named configFile and config, or
     * getDeclaredField throws NoSuchFieldException.
     */
    static void useConfigFile(Class<?> clazz, Path file, String content) throws Exception {
        Files.writeString(file, content);
        setStatic(clazz, "configFile", file.toString());
        // settings are read once: the next getConfig / getFactory reads them anew
        setStatic(clazz, "config", null);
        setStatic(ApolloLoggerFactory.class, "factory", null);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        // A null target works here because the fields are static.
        f.set(null, value);
    }

    @Test
    void remoteOffGoesToLocalLoggerAboveThreshold(@TempDir Path dir) throws Exception {
        // With remote logging off and a warn threshold, only the warn and error calls are expected
        // to reach the mocked local logger.
        useConfigFile(AliLogConfig.class, dir.resolve("aliyunlog.properties"), "aliyun.log.enable=false\naliyun.log.level=warn\n");
        useConfigFile(EmailConfig.class, dir.resolve("email.properties"), "local.logger.enable=true\n");
        Logger local = mock(Logger.class);

        ApolloLoggerFactory factory = ApolloLoggerFactory.getFactory();
        factory.loggerInfo(local, "info {}", 1);
        factory.loggerWarn(local, "warn {}", 2);
        factory.loggerError(local, "error");

        // The varargs arrive as an Object array, so warn is verified with {2}, and
        // verifyNoMoreInteractions shows that the info call left no trace.
        verify(local).warn("warn {}", new Object[]{2});
        verify(local).error("error");
        verifyNoMoreInteractions(local);
        // With remote logging off, findLogger is expected to return null.
        assertNull(factory.findLogger(LogQueryParam.CREATED().query("x").build()));
    }

    /** A local DingTalk robot that keeps each posted body in {@code robot}. */
    private static HttpServer robot(List<String> robot) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress. A
        // backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            robot.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 response with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    void deprecatedErrorSendsAnErrorLineWithItsDingTalkNotice(@TempDir Path dir) throws Exception {
        // A CopyOnWriteArrayList is used because the server's handler thread adds to it while the
        // test thread reads it.
        List<String> robot = new CopyOnWriteArrayList<>();
        HttpServer server = robot(robot);
        try {
            // DingTalk is enabled with one receiver and with the local server's URL, so any notice
            // is posted there.
            useConfigFile(EmailConfig.class, dir.resolve("email.properties"),
                    "isDDEnable=true\nddReceivers=13800000000\nddUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/\n");
            useConfigFile(AliLogConfig.class, dir.resolve("aliyunlog.properties"), "aliyun.log.enable=true\naliyun.log.level=info\n");
            ApolloLoggerFactory.getFactory().loggerError("deprecated {}", 1);
        } finally {
            // The server is stopped in finally, so a failing call still releases the port. The
            // assertions then check what was recorded.
            server.stop(0);
        }
        // Exactly one post is expected, and its body must contain the ERROR line with this
        // thread's name and the argument filled in.
        assertEquals(1, robot.size());
        assertTrue(robot.get(0).contains(" [ERROR] [" + Thread.currentThread().getName() + "] deprecated 1"), robot.get(0));
    }

    @Test
    void buttonNoticeWithoutReceiversIsPosted(@TempDir Path dir) throws Exception {
        List<String> robot = new CopyOnWriteArrayList<>();
        HttpServer server = robot(robot);
        try {
            // Only ddUrl is set, with no receivers and no enable flag, yet a button notice with
            // empty lists is still expected to produce one post.
            useConfigFile(EmailConfig.class, dir.resolve("email.properties"), "ddUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/\n");
            ApolloDdingFactory.getFactory().sendButtonNotice("info", "card", "t", List.of(), List.of());
        } finally {
            server.stop(0);
        }
        assertEquals(1, robot.size());
    }

    @Test
    void levelThresholdIncludesItselfAndAbove() {
        // The order is exact, because the result is the tail of the level list starting at WARN.
        assertEquals(List.of("WARN", "ERROR"), AliyunLogConstants.getCandiLoggers("WARN"));
        assertTrue(AliyunLogConstants.getCandiLoggers("DEBUG").contains("INFO"));
        // An unknown level name gives no candidates.
        assertTrue(AliyunLogConstants.getCandiLoggers("OFF").isEmpty());
    }

    @Test
    void helperFormatsLevelAndArguments() {
        // Only the end of the line is compared, because the line starts with the current time.
        assertTrue(AliyunLogHelper.info("ERROR", "a {} c {}", new Object[]{"b", 1})
                .endsWith(" [ERROR] [" + Thread.currentThread().getName() + "] a b c 1"));
        assertTrue(AliyunLogHelper.info("INFO", "kept {}", null).endsWith("] kept {}"));
    }
}
