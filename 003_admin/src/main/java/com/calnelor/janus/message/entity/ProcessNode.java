package com.calnelor.janus.message.entity;

/**
 * 消息处理流的节点
 */
public interface ProcessNode {

    /** 节点在流程中的序号，从1开始 */
    Integer getProcessSeq();

    /** NodeTypeEnum 的 code */
    String getNodeType();
}
