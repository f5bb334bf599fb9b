/*
 * Joins an appKey and an environment into APPKEY-ENV form and splits that form back apart.
 */
package com.calnelor.janus.message.common.dto.admin;

/**
 * appKey 与环境后缀的转换：APPKEY-ENV
 */
public class AppTokenHandler {

    public static String getAppKeyOfUpperCase(String appKey, String env) {
        return (appKey + "-" + env).toUpperCase();
    }

    public static String subAppKeyOfUpperCase(String appKeyWithEnv, String env) {
        String upper = appKeyWithEnv.toUpperCase();
        String suffix = ("-" + env).toUpperCase();
        // The suffix is stripped without regard to case; for example, ("app-dev", "DEV") gives
        // APP. A key without the suffix is only uppercased.
        return upper.endsWith(suffix) ? upper.substring(0, upper.length() - suffix.length()) : upper;
    }
}
