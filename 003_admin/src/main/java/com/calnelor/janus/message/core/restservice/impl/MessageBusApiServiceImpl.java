/*
 * Triggers delay-message jobs on the message bus server over HTTP. Each method posts an empty JSON
 * object to one action path and reports success as a boolean. On failure the status and body are
 * logged, and the caller only sees false.
 */
package com.calnelor.janus.message.core.restservice.impl;

import com.calnelor.janus.message.core.restservice.IMessageBusApiService;
import com.calnelor.janus.message.sdk.core.HttpResp;
import com.calnelor.janus.message.sdk.utils.HttpUtils;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 调用消息总线服务端（mb.apiUrl）的延迟消息调度接口：POST {mb.apiUrl}/delay/{action}
 */
@Service("messageBusApiService")
public class MessageBusApiServiceImpl implements IMessageBusApiService {

    private static final Logger log = LoggerFactory.getLogger(MessageBusApiServiceImpl.class);

    @Value("${mb.apiUrl}")
    private String apiUrl;

    @Override
    public boolean publishDelayMessage() {
        return post("publish");
    }

    @Override
    public boolean moveNotSentDelayMessage() {
        return post("moveNotSent");
    }

    @Override
    public boolean cleanupSentDelayMessage() {
        return post("cleanupSent");
    }

    @Override
    public boolean cleanupScheduleHistory() {
        return post("cleanupHistory");
    }

    private boolean post(String action) {
        // For example, moveNotSentDelayMessage posts {} to apiUrl + /delay/moveNotSent with a JSON
        // content-type header.
        HttpResp resp = HttpUtils.postRequest(apiUrl + "/delay/" + action,
                Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"), "{}");
        // Only exactly 200 counts as success; any other status, including other 2xx codes, returns
        // false.
        if (resp.getHttpStatus() != 200) {
            log.error("delay message [{}] failed, status [{}] resp [{}]", action, resp.getHttpStatus(), resp.getRespStr());
            return false;
        }
        log.info("delay message [{}]: {}", action, resp.getRespStr());
        return true;
    }
}
