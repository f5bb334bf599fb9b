/*
 * Maps group posting task statuses to stored integer codes; only the revoked state, code 9, is
 * named.
 */
package com.calnelor.janus.message.common.enums;

/**
 * 群发任务状态（group_posting_task.status，新建任务为 0）
 */
public enum GroupPostingTaskStatusEnum {
    REVOKED(9);

    private final Integer code;

    GroupPostingTaskStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
