/*
 * Sends GET and POST requests through one Apache HTTP client per base URL and authentication pair,
 * and returns the response body as text. getHttpClientFactory is the only way to get an instance.
 * It builds the client once, with timeouts taken from ClientConfig. Both post and get hand their
 * request to execute, which adds the authentication header, then the caller's headers, and then
 * runs the request.
 */
package com.calnelor.apollo.client.http;

import com.calnelor.apollo.config.ClientConfig;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Description:按服务地址缓存的 HTTP 客户端。action 拼在 baseUrl 后，每个请求带 authentication 头；
 * 超时取 ClientConfig 的 http.connect.timeout / http.socket.timeout（毫秒）。
 */
public class HttpClientFactory {

    /**
     * The key is baseUrl plus "|" plus authentication, so one URL used with two credentials gets
     * two separate clients. Entries are never removed.
     */
    private static final Map<String, HttpClientFactory> FACTORIES = new ConcurrentHashMap<>();

    private final String baseUrl;

    private final String authentication;

    private final CloseableHttpClient client;

    private HttpClientFactory(String baseUrl, String authentication) {
        this.baseUrl = baseUrl;
        this.authentication = authentication;
        ClientConfig config = ClientConfig.getConfig();
        // The timeouts are read once, here, in milliseconds (5000 for connect and 10000 for socket
        // by default). A later change to the settings does not reach a factory that already
        // exists.
        this.client = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom()
                .setConnectTimeout(config.getIntProperty("http.connect.timeout", 5000))
                .setSocketTimeout(config.getIntProperty("http.socket.timeout", 10000)).build()).build();
    }

    public static HttpClientFactory getHttpClientFactory(String baseUrl, String authentication) {
        // computeIfAbsent on a ConcurrentHashMap builds at most one instance per key, even when
        // threads race for it.
        return FACTORIES.computeIfAbsent(baseUrl + "|" + authentication, k -> new HttpClientFactory(baseUrl, authentication));
    }

    /**
     * POST 请求体，charset 为空时用 UTF-8
     */
    public String post(String action, Map<String, String> headers, String body, String charset) throws IOException {
        // A null or empty charset falls back to UTF-8. The same charset encodes the body and
        // decodes the response.
        Charset cs = charset == null || charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
        HttpPost post = new HttpPost(baseUrl + action);
        post.setEntity(new StringEntity(body, cs));
        return execute(post, headers, cs);
    }

    /**
     * GET，params 作为查询参数（可为 null）
     */
    public String get(String action, Map<String, String> params, Map<String, String> headers) throws IOException {
        try {
            URIBuilder builder = new URIBuilder(baseUrl + action);
            if (params != null) {
                params.forEach(builder::addParameter);
            }
            return execute(new HttpGet(builder.build()), headers, StandardCharsets.UTF_8);
        } catch (URISyntaxException e) {
            // A malformed URL is rethrown as an IOException, so callers deal with a single checked
            // exception type.
            throw new IOException(e);
        }
    }

    private String execute(HttpRequestBase request, Map<String, String> headers, Charset cs) throws IOException {
        if (authentication != null) {
            // This header is set before the caller's headers, so a caller header also named
            // authentication replaces it.
            request.setHeader("authentication", authentication);
        }
        if (headers != null) {
            headers.forEach(request::setHeader);
        }
        try (CloseableHttpResponse response = client.execute(request)) {
            // The body is returned whatever the status code, and a missing entity gives an empty
            // string. try-with-resources closes the response after it has been read.
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), cs);
        }
    }
}
