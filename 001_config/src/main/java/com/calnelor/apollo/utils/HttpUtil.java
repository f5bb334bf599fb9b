/*
 * Sends GET requests and JSON POST requests through one shared client, with a 5-second connect
 * timeout and a 10-second read timeout, and returns the body as UTF-8 text. Both methods go
 * through execute, which turns any status of 300 or above into an IOException. doPostJson rethrows
 * that exception unchecked, while doGet leaves it checked.
 */
package com.calnelor.apollo.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Description:简单 HTTP 调用，返回响应体
 */
public class HttpUtil {

    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(10000).build())
            .build();

    /**
     * POST application/json，IO 失败抛 UncheckedIOException
     */
    public static String doPostJson(String url, String json) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        try {
            return execute(post);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String doGet(String url) throws IOException {
        return execute(new HttpGet(url));
    }

    private static String execute(HttpUriRequest request) throws IOException {
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            HttpEntity entity = response.getEntity();
            // The body is read before the status is checked, so the error can carry it. For
            // example, a 404 gives "HTTP 404: " followed by the server's text.
            String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + ": " + body);
            }
            return body;
        }
    }
}
