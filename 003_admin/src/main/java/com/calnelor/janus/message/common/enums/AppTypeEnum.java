/*
 * Enumerates app types with a display description and a channel flag; getAll and channels turn
 * them into ordered code-to-description maps for selection lists.
 */
package com.calnelor.janus.message.common.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用类型：普通应用与消息渠道应用（渠道应用的 appKey 以类型编码开头）
 */
public enum AppTypeEnum {
    APP("APP", "应用", false),
    SMS("SMS", "短信渠道", true),
    EMAIL("EMAIL", "邮件渠道", true),
    REST("REST", "REST渠道", true);

    private final String code;
    private final String desc;
    /**
     * True only for SMS, EMAIL and REST; channels() filters on it.
     */
    private final boolean channel;

    AppTypeEnum(String code, String desc, boolean channel) {
        this.code = code;
        this.desc = desc;
        this.channel = channel;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * All four types in declaration order, kept by LinkedHashMap; a new map on each call.
     */
    public static Map<String, String> getAll() {
        Map<String, String> map = new LinkedHashMap<>();
        for (AppTypeEnum e : values()) {
            map.put(e.code, e.desc);
        }
        return map;
    }

    /**
     * Returns SMS, EMAIL and REST in declaration order, leaving out APP; a new map on each call,
     * so callers may change it.
     */
    public static Map<String, String> channels() {
        Map<String, String> map = new LinkedHashMap<>();
        for (AppTypeEnum e : values()) {
            if (e.channel) {
                map.put(e.code, e.desc);
            }
        }
        return map;
    }
}
