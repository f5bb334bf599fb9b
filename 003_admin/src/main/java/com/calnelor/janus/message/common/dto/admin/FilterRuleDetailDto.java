/*
 * One node of a filter rule's condition tree, linked to its parent through pid and to its rule
 * through ruleId.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 过滤条件（树的一个节点），pid 为 "0" 表示第一级
 */
@Data
public class FilterRuleDetailDto {
    private String id;
    private String pid;
    /** 逻辑运算符 AND / OR，同级第一个不看 */
    private String logicalOperators;
    private String operator;
    private String attrName;
    /** int / string / decimal */
    private String attrType;
    private String attrVal;
    private String ruleId;
    private Integer sortNum;
}
