/*
 * A filter step in a processing set, placed by processSeq. It refers by filterRuleId to the rule
 * that decides which messages continue. It reports its type through ProcessNode.getNodeType.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessFilterDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 过滤处理节点
 */
@Data
public class ProcessFilter implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String filterRuleId;
    private Instant createdTime;

    /**
     * Returns a fixed code, so the node type is implied by the class and is never read from the
     * row.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.FILTER.getCode();
    }

    /**
     * Copies same-named, type-compatible properties from the DTO into a new node. Unmatched fields
     * such as createdTime stay null unless the DTO has them.
     */
    public static ProcessFilter of(ProcessFilterDTO dto) {
        ProcessFilter node = new ProcessFilter();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
