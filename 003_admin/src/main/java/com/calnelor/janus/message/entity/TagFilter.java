/*
 * Maps msg_tag_filter, the conditions of the tag rule named by ruleId, stored as a tree. pid "0"
 * marks a top-level condition and other rows name their parent's id. sortNum orders siblings, and
 * logicalOperators joins them.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息标签过滤表，pid 为 "0" 是第一级
 */
@Data
@TableName("msg_tag_filter")
public class TagFilter implements Serializable {

    @TableId
    private String id;
    private String pid;
    private String logicalOperators;
    private String operator;
    private String attrName;
    private String attrType;
    private String attrVal;
    private String ruleId;
    private Integer sortNum;
    /** 1 有效 */
    private Integer isValid;
}
