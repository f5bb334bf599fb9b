/*
 * An SMS step in a processing set, placed by processSeq. Phone numbers come from the
 * newline-separated mobiles text or from mobileExtractRule applied to the message. Template
 * parameters are resolved through the JSON rule map into the stored template content. Per-number
 * rows live in ProcessSmsMobile, linked by processSmsId, and the page's parameter collection is
 * held outside the table.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 短信处理节点
 */
@Data
public class ProcessSms implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String templateCode;
    /** 手机号，换行分隔 */
    private String mobiles;
    /** 从消息中提取手机号的规则 */
    private String mobileExtractRule;
    /** 模板参数到提取规则的映射（JSON） */
    private String templateParamExtractRuleJson;
    /** 短信模板内容 */
    private String content;
    private Instant createdTime;
    private Instant modifiedTime;
    /** 页面上的模板参数 */
    @TableField(exist = false)
    private Collection<?> tempParams;

    /**
     * A fixed code rather than stored data, so the SMS type cannot drift from the class.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.SMS.getCode();
    }

    /**
     * Copies same-named, type-compatible properties from the DTO. tempParams is copied only when
     * the DTO has a matching property, and it is never persisted either way.
     */
    public static ProcessSms of(ProcessSmsDTO dto) {
        ProcessSms node = new ProcessSms();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
