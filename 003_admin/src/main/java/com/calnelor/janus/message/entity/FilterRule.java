/*
 * Holds the header of a filter rule. Its conditions are FilterRuleDetail rows that point back to
 * it through ruleId.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

/**
 * 接口过滤规则：某应用订阅某 pub 的消息时按条件过滤
 */
@Data
public class FilterRule implements Serializable {

    @TableId
    private String id;
    private String appKey;
    private String pubCode;
    private String name;
    private String remark;
    /** 1 锁定 0 启用 */
    private Integer isLock;
    private Instant createdTime;
    private Instant modifiedTime;
}
