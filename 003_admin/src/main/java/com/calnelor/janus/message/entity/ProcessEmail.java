/*
 * An email step inside a processing set. processSetId ties it to its ProcessSet and processSeq
 * places it in order. Recipients come from the fixed emails list or from emailsExtractRule applied
 * to the message. Template parameters are pulled out through the JSON rule map. The attachments
 * list is not a column, so it has to be loaded and saved through ProcessEmailAttachment rows,
 * which point back through processEmailId.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 邮件处理节点
 */
@Data
public class ProcessEmail implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String templateCode;
    /** 接收邮箱，换行分隔 */
    private String emails;
    /** 从消息中提取接收邮箱的规则 */
    private String emailsExtractRule;
    /** 模板参数到提取规则的映射（JSON） */
    private String templateParamExtractRuleJson;
    /** 邮件模板内容 */
    private String content;
    private Instant createdTime;
    private Instant modifiedTime;
    /**
     * exist = false keeps this list out of every generated SQL statement, so inserts and selects
     * of ProcessEmail never touch it.
     */
    @TableField(exist = false)
    private List<ProcessEmailAttachment> attachments;

    /**
     * The node type is a constant of the class and is not stored, so changing it means changing
     * NodeTypeEnum.EMAIL, not the data.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.EMAIL.getCode();
    }

    /**
     * Spring's copyProperties copies only properties that exist under the same name with
     * compatible types on both sides. Anything the DTO lacks keeps its default in the new node,
     * such as a null id or null timestamps.
     */
    public static ProcessEmail of(ProcessEmailDTO dto) {
        ProcessEmail node = new ProcessEmail();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
