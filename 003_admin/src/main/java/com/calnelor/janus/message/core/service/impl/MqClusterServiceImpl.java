/*
 * Manages MQ cluster records and keeps an in-process list of valid clusters. The list is loaded
 * lazily on first read. It is reloaded after every save or update made through this service, and a
 * cache-removal message is then published on the Redis topic so listeners drop their copies. Only
 * rows with is_valid = 1 are paged, found by code or cached.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.core.cache.LocalCacheRefreshListener;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.mapper.MqClusterMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MqClusterServiceImpl extends ServiceImpl<MqClusterMapper, MqCluster> implements IMqClusterService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    /**
     * Volatile so that a reload on one thread is visible to readers on others. Null means the list
     * has not been loaded yet. The whole list is replaced on reload and never changed in place.
     */
    private volatile List<MqCluster> validClusters;

    @Override
    public PageUtils queryPage(QueryPage queryPage, MqCluster query) {
        // Only valid clusters are paged. Code and name are substring matches, while mq_type must
        // match exactly. Newest ids come first.
        QueryWrapper<MqCluster> wrapper = new QueryWrapper<MqCluster>().eq("is_valid", 1)
                .like(StringUtils.isNotBlank(query.getCode()), "code", query.getCode())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .eq(StringUtils.isNotBlank(query.getMqType()), "mq_type", query.getMqType())
                .orderByDesc("id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public MqCluster findByCode(String code) {
        // Lists every match and takes the first, so duplicate codes do not raise an error. No
        // match returns null.
        return list(new QueryWrapper<MqCluster>().eq("is_valid", 1).eq("code", code)).stream().findFirst().orElse(null);
    }

    @Override
    public List<MqCluster> findAllIsValidInCache() {
        // The field is read once into a local, so a reload on another thread cannot change the
        // value between the null check and the return. Two first callers may both reload; each
        // simply assigns a fresh list.
        List<MqCluster> clusters = validClusters;
        if (clusters == null) {
            clusters = reloadCache();
        }
        return clusters;
    }

    public List<MqCluster> reloadCache() {
        validClusters = list(new QueryWrapper<MqCluster>().eq("is_valid", 1));
        return validClusters;
    }

    @Override
    public boolean save(MqCluster entity) {
        // The cache refresh runs after the write, so the reload sees the new row. It also runs
        // when save reports false.
        boolean saved = super.save(entity);
        refreshCache();
        return saved;
    }

    @Override
    public boolean updateById(MqCluster entity) {
        boolean updated = super.updateById(entity);
        refreshCache();
        return updated;
    }

    private void refreshCache() {
        reloadCache();
        // The payload LocalCacheRefreshListener.MQ_CLUSTER tells listeners which cache to drop.
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), LocalCacheRefreshListener.MQ_CLUSTER);
    }
}
