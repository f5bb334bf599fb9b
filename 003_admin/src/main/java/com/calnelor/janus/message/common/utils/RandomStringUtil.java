/*
 * Builds random strings from 62 letters and digits using one shared SecureRandom.
 */
package com.calnelor.janus.message.common.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomStringUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character drawn uniformly from CHARS; length 0 gives an empty string, a
            // negative length fails at the StringBuilder.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
