/*
 * Once a minute, checks the message bus end to end. One node at a time, under a Redis lock, it
 * publishes a small JSON message under the configured test code, then subscribes and acknowledges
 * whatever comes back. A failed publish or subscribe/ack is logged and also reported through
 * ApolloLoggerUtil, but a publish failure does not stop the subscribe step.
 */
package com.calnelor.janus.message.admin.scheduled;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.utils.ApolloLoggerUtil;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.sdk.MBClient;
import com.calnelor.janus.message.sdk.RequestMessage;
import com.calnelor.janus.message.sdk.ResponseMessage;
import com.calnelor.janus.message.sdk.request.AckRequest;
import com.calnelor.janus.message.sdk.request.PubRequest;
import com.calnelor.janus.message.sdk.response.AckResponse;
import com.calnelor.janus.message.sdk.response.PubResponse;
import com.calnelor.janus.message.sdk.response.SubResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Periodically checks the message bus by publishing a test message and consuming pending ones.
 */
@Component
public class ApiTestTask {
    private static final Logger log = LoggerFactory.getLogger(ApiTestTask.class);



    @Autowired
    private MBClient mbClient;

    @Autowired
    private SystemEnv systemEnv;

    private AtomicInteger executeCount = new AtomicInteger(0);

    private Integer maxExecuteCount = 30;

    /**
     * Spring cron fields are second, minute, hour, day-of-month, month, day-of-week, so this fires
     * at second 0 of every minute.
     */
    @Scheduled(cron = "0 0/1 * ? * *")
    public void testApi() {
        log.info("testApi-start[{}]", DateTimeUtils.formatDate(new Date()));
        String lockKey = "testApi";
        // The start time in milliseconds is this run's lock value, and it is passed again on
        // release.
        String lockVal = String.valueOf(System.currentTimeMillis());
        try {
            // The lock expires after 30 seconds, so a node that dies mid-run cannot block later
            // minutes.
            boolean lock = XRedisCacheUtil.LockOps.getLock(lockKey,lockVal,30,TimeUnit.SECONDS);
            if (lock) {
                // The pattern yyyyMMddHHmm gives a 12-digit minute stamp, so each run's business
                // number differs from the previous minute's.
                String businessNo = DateTimeUtils.format(new Date(), "yyyyMMddHHmm");
                boolean flag = testPub(businessNo);
                if (!flag) {
                    log.error("pub请求失败");
                    ApolloLoggerUtil.getInstance().loggerError(log, "【pub请求失败】 ");
                }
                flag = testSub(businessNo);
                if (!flag) {
                    log.error("sub请求失败");
                    ApolloLoggerUtil.getInstance().loggerError(log, "【sub请求失败】 ");
                }
            } else {
                log.info("testApi-getLock-failed");
            }
        } catch (Exception e){
            // Exceptions are printed, not rethrown, and the finally block still runs the release.
            e.printStackTrace();
        } finally {
            XRedisCacheUtil.LockOps.releaseLock(lockKey, lockVal);
        }

        return;
    }


    private boolean testPub(String businessNo) {
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setBusinessNo(businessNo);
        Map<String, String> content = new HashMap<>();
        // The content id is the current date-time text, so each published body carries its send
        // time.
        content.put("id",DateTimeUtils.formatDateTime(new Date()));
        requestMessage.setContent(JSONObject.toJSONString(content));
        PubRequest pubRequest = new PubRequest(systemEnv.getMbTestPubCode(), requestMessage);
        PubResponse pub = mbClient.pub(pubRequest);
        return pub.getSuccess();
    }

    /**
     * Returns the ack result when the subscribe succeeded with messages, otherwise the subscribe
     * result. For example, a successful sub with three messages acks all three receipt handles in
     * one request, while a successful sub with none returns true and sends no ack.
     */
    private boolean testSub(String businessNo){
        SubResponse response = mbClient.sub();
        if (response.getSuccess()){
            List<ResponseMessage> responseMessages = response.getResponseMessages();
            if (CollectionUtils.isNotEmpty(responseMessages)){
                // Every returned message's receipt handle is collected so one ack request covers
                // the whole batch.
                List<String> ackStrings = new ArrayList<>();
                for (ResponseMessage message : responseMessages) {
                    ackStrings.add(message.getReceiptHandle());
                }
                AckRequest ackRequest = new AckRequest(ackStrings);
                AckResponse ackResponse = mbClient.ack(ackRequest);
                return ackResponse.getSuccess();
            }
        }
        return response.getSuccess();
    }



}
