/*
 * Turns pub, sub and ack into JSON POSTs through HttpUtils and maps each answer onto its matching
 * response type. Clients are cached per server URL and token. Each client keeps only two final
 * strings, so one instance can serve many threads.
 */
package com.calnelor.janus.message.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.sdk.core.HttpResp;
import com.calnelor.janus.message.sdk.request.AckRequest;
import com.calnelor.janus.message.sdk.request.PubRequest;
import com.calnelor.janus.message.sdk.response.AckResponse;
import com.calnelor.janus.message.sdk.response.PubResponse;
import com.calnelor.janus.message.sdk.response.SubResponse;
import com.calnelor.janus.message.sdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息总线客户端：以应用令牌（Authorization: Bearer token）调用 MB 服务的
 * POST {serverUrl}/pub、/sub、/ack，请求与应答均为 JSON。
 * 非 200 或连接失败时返回 success=false 的应答，不抛异常。
 */
public class MBClient {

    private static final Logger log = LoggerFactory.getLogger(MBClient.class);

    private static final Map<String, MBClient> INSTANCES = new ConcurrentHashMap<>();

    private final String serverUrl;

    private final String appKeyToken;

    private MBClient(String serverUrl, String appKeyToken) {
        // Strips one trailing slash so that appending /pub never yields a double slash. A null
        // serverUrl throws NullPointerException here.
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        this.appKeyToken = appKeyToken;
    }

    public static MBClient getInstance(String serverUrl, String appKeyToken) {
        return INSTANCES.computeIfAbsent(serverUrl + "|" + appKeyToken, k -> new MBClient(serverUrl, appKeyToken));
    }

    /** 以令牌所属应用发布一条消息 */
    public PubResponse pub(PubRequest request) {
        return call("/pub", JSON.toJSONString(request), PubResponse.class);
    }

    /** 拉取该应用待消费的消息 */
    public SubResponse sub() {
        return call("/sub", "{}", SubResponse.class);
    }

    /** 确认已消费的消息 */
    public AckResponse ack(AckRequest request) {
        return call("/ack", JSON.toJSONString(request), AckResponse.class);
    }

    /**
     * Headers are rebuilt on every call. Setting Content-Type here means HttpUtils leaves its
     * default unused. A non-200 status or a missing body gives a fallback answer; for example, a
     * refused connection returns status -1 from HttpUtils, so message becomes "http -1: " followed
     * by the exception text.
     */
    private <T> T call(String path, String body, Class<T> type) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("Authorization", "Bearer " + appKeyToken);
        HttpResp resp = HttpUtils.postRequest(serverUrl + path, headers, body);
        if (resp.getHttpStatus() != 200 || resp.getRespStr() == null) {
            log.error("MB {} failed, status [{}] resp [{}]", path, resp.getHttpStatus(), resp.getRespStr());
            // Building the fallback as a JSONObject lets one path fill success and message on any
            // of the three response types.
            return new JSONObject().fluentPut("success", false)
                    .fluentPut("message", "http " + resp.getHttpStatus() + ": " + resp.getRespStr()).toJavaObject(type);
        }
        return JSON.parseObject(resp.getRespStr(), type);
    }
}
