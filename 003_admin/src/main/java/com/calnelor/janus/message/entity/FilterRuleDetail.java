/*
 * Stores one node of a filter rule's condition tree: parent pid, attribute, operator, value and
 * logical connective.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 过滤规则的条件，pid 为 "0" 是第一级
 */
@Data
public class FilterRuleDetail implements Serializable {

    @TableId
    private String id;
    private String pid;
    private String logicalOperators;
    private String operator;
    private String attrName;
    private String attrType;
    private String attrVal;
    private String ruleId;
    /**
     * Position among the conditions that share the same pid.
     */
    private Integer sortNum;
    /** 1 锁定 0 启用 */
    private Integer isLock;
}
