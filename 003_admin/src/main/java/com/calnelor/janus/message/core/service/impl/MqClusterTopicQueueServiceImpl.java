/*
 * Gives admin access to the topic queues of an MQ cluster. It offers a filtered page ordered by
 * serial number, the unlocked queues of one cluster, a lock-flag toggle and the highest serial
 * number. Each call is a single query through the inherited service or the mapper.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.mapper.MqClusterTopicQueueMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MqClusterTopicQueueServiceImpl extends ServiceImpl<MqClusterTopicQueueMapper, MqClusterTopicQueue>
        implements IMqClusterTopicQueueService {

    @Override
    public PageUtils queryPage(QueryPage queryPage, MqClusterTopicQueue query) {
        // Cluster code and lock flag must match exactly, while name is a substring match. Highest
        // serial numbers come first.
        QueryWrapper<MqClusterTopicQueue> wrapper = new QueryWrapper<MqClusterTopicQueue>()
                .eq(StringUtils.isNotBlank(query.getMqClusterCode()), "mq_cluster_code", query.getMqClusterCode())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .eq(query.getIsLock() != null, "is_lock", query.getIsLock())
                .orderByDesc("serial_number");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public List<MqClusterTopicQueue> findByClusterCodeAndIsValid(String mqClusterCode) {
        // Only rows with is_lock = 0 are returned, in ascending serial order, for the given
        // cluster.
        return list(new QueryWrapper<MqClusterTopicQueue>().eq("mq_cluster_code", mqClusterCode).eq("is_lock", 0)
                .orderByAsc("serial_number"));
    }

    @Override
    public void enable(String id, Integer isLock) {
        // Writes whatever isLock holds, so the same call both locks and unlocks. An unknown id
        // updates nothing.
        update(new UpdateWrapper<MqClusterTopicQueue>().set("is_lock", isLock).eq("id", id));
    }

    @Override
    public Integer findMaxNum() {
        // Delegates to the mapper's custom findMaxNum query.
        return baseMapper.findMaxNum();
    }
}
