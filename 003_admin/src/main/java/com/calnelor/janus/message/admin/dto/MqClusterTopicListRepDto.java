/*
 * Topic-queue row extended with its cluster and a readable lock status for list responses.
 */
package com.calnelor.janus.message.admin.dto;

import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;

import lombok.Data;

/**
 * mq集群topic队列实体
 *
 */
@Data
public class MqClusterTopicListRepDto extends MqClusterTopicQueue {
    /**
     *  集群
     */
    private MqCluster cluster;
    
    /**
     * The text is derived from isLock: 1 gives 禁用 (disabled), and any other value gives 启用
     * (enabled).
     */
    public String getStatusStr(){
    	if(getIsLock() == 1){
    		return "禁用";
    	}else{
    		return "启用";
    	}
    }
    
    private String statusStr;
}
