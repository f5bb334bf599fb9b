/*
 * Reads the stored conditions of interface filter rules and broadcasts cache refreshes for them.
 * It never reloads a local cache itself; it only publishes the literal filterRule on the Redis
 * remove-cache topic.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.mapper.FilterRuleDetailMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 接口过滤规则的条件
 */
@Service
public class FilterRuleDetailServiceImpl extends ServiceImpl<FilterRuleDetailMapper, FilterRuleDetail> implements IFilterRuleDetailService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @Override
    public List<FilterRuleDetail> findByRuleId(String ruleId, int isLock) {
        // sortNum restarts at 1 under each parent (see FilterRuleServiceImpl.flatten), so rows on
        // different levels share values; the tree shape lives in pid.
        return list(Wrappers.<FilterRuleDetail>lambdaQuery().eq(FilterRuleDetail::getRuleId, ruleId)
                .eq(FilterRuleDetail::getIsLock, isLock).orderByAsc(FilterRuleDetail::getSortNum));
    }

    @Override
    public void refreshCache() {
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), "filterRule");
    }
}
