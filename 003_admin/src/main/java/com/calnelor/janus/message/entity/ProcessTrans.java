/*
 * A transformation step in a processing set, placed by processSeq. It refers by transRuleId to a
 * TransRule, whose JSON maps target fields to JsonPath expressions. Its type comes from the class
 * through ProcessNode.getNodeType.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessTranDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 转换处理节点
 */
@Data
public class ProcessTrans implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String transRuleId;
    private Instant createdTime;

    /**
     * Reports the TRANSFORMATION code from NodeTypeEnum, fixed for every instance.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.TRANSFORMATION.getCode();
    }

    /**
     * Takes a ProcessTranDTO and copies same-named, type-compatible properties into a new node.
     * Other fields stay null.
     */
    public static ProcessTrans of(ProcessTranDTO dto) {
        ProcessTrans node = new ProcessTrans();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
