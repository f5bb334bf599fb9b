/*
 * Issues a signed JWT for an app: the subject and the appKey claim carry the appKey, env goes in
 * its own claim, and the key comes from the app secret.
 */
package com.calnelor.janus.message.common.utils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * 应用访问令牌（JWT，HS256，以应用密钥签名）
 */
public class JwtUtils {

    public static String generateJwtToken(String env, String appKey, String appSecret) {
        // Signs with an HMAC key from the SHA-256 digest of appSecret, always 32 bytes, so jjwt
        // picks HS256; iat is the current time.
        return Jwts.builder()
                .setSubject(appKey)
                .claim("env", env)
                .claim("appKey", appKey)
                .setIssuedAt(new Date())
                .signWith(Keys.hmacShaKeyFor(sha256(appSecret)))
                .compact();
    }

    /** HS256 需要至少 256 位密钥，短密钥先摘要 */
    private static byte[] sha256(String secret) {
        try {
            // A null secret throws NullPointerException here; SHA-256 is a required JDK algorithm,
            // so the catch is not expected to run.
            return MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
