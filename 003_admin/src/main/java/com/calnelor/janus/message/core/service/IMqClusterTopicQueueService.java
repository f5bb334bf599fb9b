/*
 * Service contract for topic queues on MQ clusters: paging, listing a cluster's enabled queues,
 * enable by id with an isLock value, and the highest serial number in use.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface IMqClusterTopicQueueService extends IService<MqClusterTopicQueue> {

    PageUtils queryPage(QueryPage queryPage, MqClusterTopicQueue query);

    /** 集群下已启用的队列 */
    List<MqClusterTopicQueue> findByClusterCodeAndIsValid(String mqClusterCode);

    void enable(String id, Integer isLock);

    /** 最大序号，没有队列时为 0 */
    Integer findMaxNum();
}
