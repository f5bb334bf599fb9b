/*
 * Scans the request's cookies in order and returns the value of the first one whose name equals
 * the given name exactly. getCookies returns null when no cookies were sent, hence the early
 * return.
 */
package com.calnelor.janus.message.admin.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Cookie 工具
 */
public class CookieUtil {

    /** 按名取 cookie 值，没有时为 null */
    public static String getByName(String name, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }
}
