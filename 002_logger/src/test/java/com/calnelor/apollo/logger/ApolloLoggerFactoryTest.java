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

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

class ApolloLoggerFactoryTest {

    static void useConfigFile(Class<?> clazz, Path file, String content) throws Exception {
        Files.writeString(file, content);
        Field f = clazz.getDeclaredField("configFile");
        f.setAccessible(true);
        f.set(null, file.toString());
    }

    @Test
    void remoteOffGoesToLocalLoggerAboveThreshold(@TempDir Path dir) throws Exception {
        useConfigFile(AliLogConfig.class, dir.resolve("aliyunlog.properties"), "aliyun.log.enable=false\naliyun.log.level=warn\n");
        useConfigFile(EmailConfig.class, dir.resolve("email.properties"), "local.logger.enable=true\n");
        Logger local = mock(Logger.class);

        ApolloLoggerFactory factory = ApolloLoggerFactory.getFactory();
        factory.loggerInfo(local, "info {}", 1);
        factory.loggerWarn(local, "warn {}", 2);
        factory.loggerError(local, "error");

        verify(local).warn("warn {}", new Object[]{2});
        verify(local).error("error");
        verifyNoMoreInteractions(local);
        assertNull(factory.findLogger(LogQueryParam.CREATED().query("x").build()));
    }

    @Test
    void levelThresholdIncludesItselfAndAbove() {
        assertEquals(List.of("WARN", "ERROR"), AliyunLogConstants.getCandiLoggers("WARN"));
        assertTrue(AliyunLogConstants.getCandiLoggers("DEBUG").contains("INFO"));
        assertTrue(AliyunLogConstants.getCandiLoggers("OFF").isEmpty());
    }

    @Test
    void helperFormatsLevelAndArguments() {
        assertTrue(AliyunLogHelper.info("ERROR", "a {} c {}", new Object[]{"b", 1})
                .endsWith(" [ERROR] [" + Thread.currentThread().getName() + "] a b c 1"));
        assertTrue(AliyunLogHelper.info("INFO", "kept {}", null).endsWith("] kept {}"));
    }
}
