/*
 * Maps msg_tag_rule, the header of one tag rule, found by projectId plus requestName. Its
 * TagDetail and TagFilter rows point back to it through ruleId, and ProcessTag refers to it.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

/**
 * 消息标签规则，按 projectId + requestName 定位
 */
@Data
@TableName("msg_tag_rule")
public class TagRule implements Serializable {

    @TableId
    private String id;
    private String projectId;
    private String requestName;
    private String remark;
    /** 1 锁定 0 启用 */
    private Integer isLock;
    private Instant createdTime;
    private Instant modifiedTime;
}
