/*
 * One transformation rule: ruleJson maps target fields to JsonPath expressions, and ProcessTrans
 * nodes refer to it by id.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 转换规则
 */
@Data
public class TransRule implements Serializable {

    @TableId
    private String id;
    private String name;
    /** 目标字段到 JsonPath 的映射（JSON） */
    private String ruleJson;
    private String remark;
    private Instant createdTime;
    private Instant modifiedTime;

    /**
     * Copies same-named, type-compatible properties from the DTO. ruleJson stays a raw string and
     * is not parsed.
     */
    public static TransRule of(TransRuleDTO dto) {
        TransRule rule = new TransRule();
        BeanUtils.copyProperties(dto, rule);
        return rule;
    }
}
