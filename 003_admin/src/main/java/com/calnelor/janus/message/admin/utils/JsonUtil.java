/*
 * Serializes any object to JSON through the shared JacksonUtil instance.
 */
package com.calnelor.janus.message.admin.utils;

import com.calnelor.apollo.utils.JacksonUtil;

/**
 * Jackson 序列化
 */
public class JsonUtil {

    public static String writeValueAsString(Object obj) {
        return JacksonUtil.getInstance().toJson(obj);
    }
}
