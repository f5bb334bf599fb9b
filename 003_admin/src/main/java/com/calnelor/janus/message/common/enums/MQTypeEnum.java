/*
 * Lists supported MQ types with display names; getByCode resolves a stored code and getAll builds
 * an ordered map for selection.
 */
package com.calnelor.janus.message.common.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MQ 类型，code 即 mq_cluster.mq_type / pub.mq_type 的取值
 */
public enum MQTypeEnum {
    SELF_KAFKA("SELF_KAFKA", "自建Kafka"),
    ALI_ROCKET_MQ("ALI_ROCKET_MQ", "阿里云RocketMQ"),
    AWS_SQS("AWS_SQS", "AWS SQS");

    private final String code;
    private final String desc;

    MQTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan over the three values; a null or unknown code matches nothing and returns null,
     * so callers must check.
     */
    public static MQTypeEnum getByCode(String code) {
        for (MQTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * A new LinkedHashMap on each call, keeping declaration order.
     */
    public static Map<String, String> getAll() {
        Map<String, String> map = new LinkedHashMap<>();
        for (MQTypeEnum e : values()) {
            map.put(e.code, e.desc);
        }
        return map;
    }
}
