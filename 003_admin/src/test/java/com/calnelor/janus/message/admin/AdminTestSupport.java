/*
 * End-to-end base for the admin tests: Spring Boot starts the whole application on a random port,
 * and before each test signIn logs in over HTTP. The session cookie is stored in a field that the
 * get, post, put and delete helpers send. callAs lets a test use another session or none, and
 * remoteLog reads back what the admin wrote to its remote log.
 */
package com.calnelor.janus.message.admin;

import com.calnelor.apollo.logger.ApolloLoggerFactory;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;
import com.calnelor.apollo.logger.aliyunlog.helper.LogQueryParam;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Runs the admin on a random port against the README's MariaDB, Redis and stand-ins, signed in as
 * the seeded super admin. Answers are the controllers' Result as a map (code, msg, data).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AdminTestSupport {

    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "admin123";

    @Autowired
    protected TestRestTemplate rest;

    /**
     * Replaced before each test by signIn; it is null when login set no cookie, and then later
     * calls go out without one.
     */
    protected String cookie;

    @BeforeEach
    void signIn() {
        cookie = login(ADMIN, ADMIN_PASSWORD);
    }

    /** Signs in and returns the session cookie, or null when refused. */
    protected String login(String username, String password) {
        // Keeps only the name=value part of each Set-Cookie header and joins the parts with "; ",
        // so "S=abc; Path=/" and "T=1; HttpOnly" become the single Cookie value "S=abc; T=1".
        ResponseEntity<Map> r = rest.postForEntity("/admin/auth/login", Map.of("username", username, "password", password), Map.class);
        List<String> set = r.getHeaders().get(HttpHeaders.SET_COOKIE);
        return set == null ? null : String.join("; ", set.stream().map(c -> c.split(";")[0]).toArray(String[]::new));
    }

    protected Map<String, Object> call(HttpMethod method, String url, Object body) {
        return callAs(cookie, method, url, body);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> callAs(String session, HttpMethod method, String url, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (session != null) {
            headers.add(HttpHeaders.COOKIE, session);
        }
        return rest.exchange(url, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    /** Lines of the admin's remote log (the SLS stand-in) since {@code from} (epoch seconds) that hold {@code query}. */
    protected static List<String> remoteLog(String query, int from) {
        // The window runs from the given start to one minute past now, so entries stamped by a
        // clock slightly ahead of this machine are still found.
        int now = (int) (System.currentTimeMillis() / 1000);
        return ApolloLoggerFactory.getFactory().findLogger(LogQueryParam.CREATED().logStore(
                AliLogConfig.getConfig().getProperty("aliyun.log.logstore")).query(query).size(10).from(from).to(now + 60).build());
    }

    /**
     * These shorthands send the signed-in cookie; get and delete send no body.
     */
    protected Map<String, Object> get(String url) {
        return call(HttpMethod.GET, url, null);
    }

    protected Map<String, Object> post(String url, Object body) {
        return call(HttpMethod.POST, url, body);
    }

    protected Map<String, Object> put(String url, Object body) {
        return call(HttpMethod.PUT, url, body);
    }

    protected Map<String, Object> delete(String url) {
        return call(HttpMethod.DELETE, url, null);
    }
}
