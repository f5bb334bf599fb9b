/*
 * Returns a process set together with its single channel node and its list of data-processing
 * nodes as one response.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.ProcessNode;

import java.util.List;

import lombok.Data;

/**
 * 消息处理集合及其节点：渠道节点 + 数据处理节点
 */
@Data
public class ProcessSetRepDTO {
    private ProcessSetDTO processSetDTO;
    private ProcessNode channelInfo;
    private List<ProcessNode> processNodes;
}
