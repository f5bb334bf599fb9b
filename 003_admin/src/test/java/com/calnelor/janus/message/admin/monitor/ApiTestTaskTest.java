/*
 * Tests the MBClient SDK against the message-bus server at system.mb-server-url and ApiTestTask's
 * Redis lock "testApi". A publish, subscribe and acknowledge round trip uses a fresh app key so
 * that the scheduled task does not consume the message. An unreachable server must give a failed
 * result rather than an exception. One run of testApi with the lock free must release the lock and
 * write no failure line to the remote log. A lock already held under another value must be left as
 * it is.
 */
package com.calnelor.janus.message.admin.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.janus.message.admin.AdminTestSupport;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.scheduled.ApiTestTask;
import com.calnelor.janus.message.sdk.MBClient;
import com.calnelor.janus.message.sdk.RequestMessage;
import com.calnelor.janus.message.sdk.ResponseMessage;
import com.calnelor.janus.message.sdk.request.AckRequest;
import com.calnelor.janus.message.sdk.request.PubRequest;
import com.calnelor.janus.message.sdk.response.SubResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * MBClient against the message-bus stand-in (system.mb-server-url), and the every-minute ApiTestTask.
 */
@ExtendWith(OutputCaptureExtension.class)
class ApiTestTaskTest extends AdminTestSupport {

    @Autowired
    SystemEnv systemEnv;
    @Autowired
    ApiTestTask apiTestTask;
    @Autowired
    StringRedisTemplate redis;

    @Test
    void pubSubAckRoundTrip() {
        // an app of its own, so the scheduled task (test token) does not take these messages
        MBClient client = MBClient.getInstance(systemEnv.getMbServerUrl(), "h5-test-" + System.nanoTime());
        RequestMessage message = new RequestMessage();
        message.setBusinessNo("B1");
        message.setContent("{\"id\":1}");
        assertTrue(client.pub(new PubRequest("H5_PUB", message)).getSuccess());

        SubResponse sub = client.sub();
        assertTrue(sub.getSuccess());
        // Only "B1" comes back because the app key is new, so nothing else was queued for it.
        assertEquals(List.of("B1"), sub.getResponseMessages().stream().map(ResponseMessage::getBusinessNo).collect(Collectors.toList()));
        assertEquals("{\"id\":1}", sub.getResponseMessages().get(0).getContent());

        List<String> handles = sub.getResponseMessages().stream().map(ResponseMessage::getReceiptHandle).collect(Collectors.toList());
        assertTrue(client.ack(new AckRequest(handles)).getSuccess());
        // After the ack, a second sub returns nothing, so acknowledged messages are not delivered
        // again.
        assertTrue(client.sub().getResponseMessages().isEmpty());
    }

    @Test
    void unreachableServerGivesFailureNotException() {
        // Port 1 refuses connections; the client must report that through getSuccess instead of
        // throwing.
        assertFalse(MBClient.getInstance("http://127.0.0.1:1/mb", "t").sub().getSuccess());
    }

    @Test
    void apiTestTaskRaisesNoAlert(CapturedOutput output) throws InterruptedException {
        // Starting one second back in epoch seconds keeps lines written in the same second as the
        // test inside the remote-log search.
        int from = (int) (System.currentTimeMillis() / 1000) - 1;
        // Removes any lock left by a scheduled run, so that this call can take the lock itself.
        redis.delete("testApi");
        apiTestTask.testApi();
        assertFalse(output.getOut().contains("testApi-getLock-failed"));
        // The key being gone after the run shows that the task released its lock.
        assertNull(redis.opsForValue().get("testApi"));
        // its alerts go to the remote log, within a second of being written
        Thread.sleep(1500);
        assertNull(remoteLog("请求失败", from));
    }

    @Test
    void lockHeldByAnotherInstanceIsLeftToIt() {
        // The 30-second expiry means the key still goes away if an assertion fails before the
        // delete below.
        redis.opsForValue().set("testApi", "other", 30, TimeUnit.SECONDS);
        apiTestTask.testApi();
        // The value is unchanged: the task neither overwrote nor removed a lock held under another
        // value.
        assertEquals("other", redis.opsForValue().get("testApi"));
        redis.delete("testApi");
    }
}
