/*
 * Service contract for MQ clusters: paged queries, lookup by code, and the valid clusters read
 * from this instance's local cache.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface IMqClusterService extends IService<MqCluster> {

    PageUtils queryPage(QueryPage queryPage, MqCluster query);

    MqCluster findByCode(String code);

    /** 有效集群（本地缓存） */
    List<MqCluster> findAllIsValidInCache();
}
