package com.calnelor.apollo.logger;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.LogQueryParam;
import com.calnelor.apollo.utils.HttpUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * A try against a running stand-in (stubs/standin), not part of the suite (its name matches no test pattern):
 * mvn -B -o test -pl 002_logger -am -Dtest=StandinTry -Dsurefire.failIfNoSpecifiedTests=false [-Dstandin.port=8090]
 */
class StandinTry {

    @Test
    void remoteLogAndDingTalkReachStandin(@TempDir Path dir) throws Exception {
        // The system property standin.port picks the port, 8090 if unset. The same value is used
        // for the log proxy, the ddUrl and the message read-back.
        String port = System.getProperty("standin.port", "8090");
        ApolloLoggerFactoryTest.useConfigFile(AliLogConfig.class, dir.resolve("aliyunlog.properties"),
                "aliyun.log.enable=true\naliyun.log.endpoint=log.standin.local\naliyun.log.proxy.host=127.0.0.1\n"
                        + "aliyun.log.proxy.port=" + port + "\naliyun.log.project=try\naliyun.log.logstore=try-log\n"
                        + "aliyun.log.accessKeyId=id\naliyun.log.accessKeySecret=secret\n");
        String ddUrl = "http://127.0.0.1:" + port + "/dingtalk/robot/send?access_token=try";
        ApolloLoggerFactoryTest.useConfigFile(EmailConfig.class, dir.resolve("email.properties"),
                "isDDEnable=true\nddReceivers=13800000000\nddUrl=" + ddUrl + "\n");
        String mark = UUID.randomUUID().toString();

        ApolloLoggerFactory.getFactory().loggerError(LoggerFactory.getLogger(StandinTry.class), "try line {}", mark);
        // The query window is now plus or minus 60 seconds in epoch seconds. For example, now=1000
        // searches 940 to 1060, so a write stamped slightly before or after this line still falls
        // inside.
        int now = (int) (System.currentTimeMillis() / 1000);
        List<String> found = null;
        // Polls up to 20 times with 500 ms sleeps, about 10 seconds in all, because the remote
        // write is not awaited by loggerError. The loop ends at the first non-null result from
        // findLogger.
        for (int i = 0; i < 20 && found == null; i++) {
            Thread.sleep(500);
            found = ApolloLoggerFactory.getFactory().findLogger(
                    LogQueryParam.CREATED().logStore("try-log").query(mark).size(10).from(now - 60).to(now + 60).build());
        }
        System.out.println("findLogger: " + found);
        // Only the first returned line is checked for the marked text.
        assertTrue(found != null && found.get(0).contains("try line " + mark));

        assertTrue(ApolloDdingFactory.getFactory().sendDdingNotice("try notice " + mark));
        // Reads back what the server recorded for the same access token, so the notice text can be
        // matched.
        String held = HttpUtil.doGet("http://127.0.0.1:" + port + "/dingtalk/robot/messages?access_token=try");
        System.out.println("dingtalk stand-in holds: " + held);
        assertTrue(held.contains("try notice " + mark));
    }
}
