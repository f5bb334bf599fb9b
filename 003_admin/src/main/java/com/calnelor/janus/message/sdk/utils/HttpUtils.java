/*
 * Sends one request per call with HttpURLConnection and folds every outcome into an HttpResp: the
 * status and body text, error bodies included, or -1 with the exception text when I/O fails.
 * postRequest and getRequest only shape the URL and body for the shared execute path.
 */
package com.calnelor.janus.message.sdk.utils;

import com.calnelor.janus.message.sdk.core.HttpResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简单 HTTP 调用：返回状态码和应答体，不抛受检异常；连接失败时状态码为 -1，应答体为错误信息
 */
public class HttpUtils {

    private static final Logger log = LoggerFactory.getLogger(HttpUtils.class);

    /**
     * Applied to both connect and read; the read timeout limits each wait for data, not the whole
     * exchange.
     */
    private static final int TIMEOUT_MS = 10000;

    public static HttpResp postRequest(String url, Map<String, String> headers, String body) {
        return execute("POST", url, headers, body);
    }

    public static HttpResp getRequest(String url, Map<String, String> headers, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            // Uses & when the URL already has a query, so /x?a=1 with b set to "c d" becomes
            // /x?a=1&b=c+d; substring drops the trailing & that the loop leaves.
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            params.forEach((k, v) -> sb.append(encode(k)).append('=').append(encode(v)).append('&'));
            url = sb.substring(0, sb.length() - 1);
        }
        return execute("GET", url, headers, null);
    }

    private static HttpResp execute(String method, String url, Map<String, String> headers, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Redirects are not followed, so a 3xx status and its body come back unchanged.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                headers.forEach(conn::setRequestProperty);
            }
            if (body != null) {
                conn.setDoOutput(true);
                // The JSON default applies only when the caller set no Content-Type; the body is
                // always UTF-8.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // getInputStream throws for status 400 and above, so those read the error stream,
            // which may be null and then gives a null body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResp(status, read(in));
        } catch (IOException e) {
            log.error("http {} {} failed: {}", method, url, e.toString());
            // Connect failures, timeouts, unknown hosts and malformed URLs all end here as -1.
            return new HttpResp(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // Reads the stream to its end and closes it, decoding as UTF-8 whatever charset the server
        // declares.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String encode(String s) {
        // Applies form encoding, so a space becomes + and a null value becomes empty.
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
