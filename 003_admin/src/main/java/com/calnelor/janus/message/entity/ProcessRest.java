/*
 * A REST call step in a processing set, placed by processSeq. It stores the target url, the HTTP
 * method as a string and the request headers as a JSON string. The node type comes from the class
 * through ProcessNode.getNodeType.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * REST 调用处理节点
 */
@Data
public class ProcessRest implements ProcessNode, Serializable {

    @TableId
    private String id;
    private String processSetId;
    private Integer processSeq;
    private String url;
    private String method;
    /** 请求头（JSON） */
    private String headers;
    private Instant createdTime;
    private Instant modifiedTime;

    /**
     * A fixed code, not a column, so every ProcessRest reports REST whatever its data.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.REST.getCode();
    }

    /**
     * Copies same-named, type-compatible properties from the DTO. headers stays a raw JSON string
     * and is not parsed here.
     */
    public static ProcessRest of(ProcessRestDTO dto) {
        ProcessRest node = new ProcessRest();
        BeanUtils.copyProperties(dto, node);
        return node;
    }
}
