/*
 * Integer codes written to exec_flag, read through getCode(): 0 for UN_EXEC and 1 for EXECUTED.
 */
package com.calnelor.janus.message.core.enums;

/**
 * 回放任务执行标记（message_replay_task.exec_flag）：消息是否已放入 Redis 队列
 */
public enum ReplayExecFlagEnum {
    UN_EXEC(0),
    EXECUTED(1);

    private final Integer code;

    ReplayExecFlagEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
