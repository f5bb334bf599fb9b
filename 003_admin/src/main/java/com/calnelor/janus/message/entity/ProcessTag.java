/*
 * A tagging step in a processing set, placed by processSeq. It refers by tagRuleId to a TagRule,
 * whose TagDetail and TagFilter rows define the tags. Its type comes from the class through
 * ProcessNode.getNodeType.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessTagDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 标签处理节点
 */
@Data
public class ProcessTag implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String tagRuleId;
    private Instant createdTime;

    /**
     * Returns a constant, so the type is a property of the class and not of the row.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.TAG.getCode();
    }

    /**
     * Copies same-named, type-compatible properties from the DTO. A missing tagRuleId stays null.
     */
    public static ProcessTag of(ProcessTagDTO dto) {
        ProcessTag node = new ProcessTag();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
