/*
 * Integer codes written to status, read through getCode() rather than the ordinal, from 0 for
 * WAIT_SEND to 3 for CANCEL_SEND.
 */
package com.calnelor.janus.message.core.enums;

/**
 * 消息回放任务状态（message_replay_task.status）
 */
public enum ReplayTaskStatusEnum {
    WAIT_SEND(0), // 待发送
    SENDING(1), // 发送中
    INTERRUPTED(2), // 已暂停
    CANCEL_SEND(3); // 已取消

    private final Integer code;

    ReplayTaskStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
