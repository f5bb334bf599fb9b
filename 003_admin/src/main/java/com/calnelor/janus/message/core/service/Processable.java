package com.calnelor.janus.message.core.service;

import com.calnelor.janus.message.entity.ProcessNode;

import java.util.List;

/**
 * 消息处理流的一类节点的服务
 */
public interface Processable {

    /** 该处理集合中这一类的节点，带 nodeType 与 processSeq */
    List<ProcessNode> findBySetId(String processSetId);
}
