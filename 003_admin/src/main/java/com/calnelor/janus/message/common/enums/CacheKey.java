/*
 * Builds Redis key names under one shared prefix.
 */
package com.calnelor.janus.message.common.enums;

/**
 * 消息总线服务端写入、切换任务读取的 Redis 键
 */
public class CacheKey {

    private static final String PREFIX = "MB:";

    /** 消息积压记录列表（MessageOverDTO 的 JSON） */
    public static String getPubMessageOverKey() {
        return PREFIX + "PUB_MESSAGE_OVER";
    }

    /** 某种 MQ 的发送异常计数 */
    public static String getPubExceptionKey(String mqType) {
        // For example mqType SELF_KAFKA gives MB:PUB_EXCEPTION:SELF_KAFKA; a null mqType becomes
        // the text null.
        return PREFIX + "PUB_EXCEPTION:" + mqType;
    }
}
