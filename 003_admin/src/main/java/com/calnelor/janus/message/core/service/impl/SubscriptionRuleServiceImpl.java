/*
 * Replaces and lists the attribute rules attached to one subscription tag. After a replace it
 * triggers the subscription tag cache refresh through ISubscriptionTagService.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.admin.SaveSubRuleDTO;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.SubscriptionRule;
import com.calnelor.janus.message.mapper.SubscriptionRuleMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订阅规则
 */
@Service
public class SubscriptionRuleServiceImpl extends ServiceImpl<SubscriptionRuleMapper, SubscriptionRule> {

    @Autowired
    private ISubscriptionTagService subscriptionTagService;

    /** 以提交的规则替换该订阅的全部规则 */
    @Transactional(rollbackFor = Exception.class)
    public void saveRule(SaveSubRuleDTO dto) {
        // Delete then insert inside one transaction, so a failed insert also rolls back the
        // delete. A null rule list just clears the tag's rules.
        remove(new QueryWrapper<SubscriptionRule>().eq("subscription_tag_id", dto.getSubscriptionTagId()));
        if (dto.getRules() != null) {
            for (SubscriptionRule rule : dto.getRules()) {
                // Clearing the id makes every submitted rule a new row under this tag, whatever id
                // it arrived with.
                rule.setId(null);
                rule.setSubscriptionTagId(dto.getSubscriptionTagId());
                save(rule);
            }
        }
        subscriptionTagService.refreshCache();
    }

    public List<SubscriptionRule> findBySubTagId(String subTagId) {
        return list(new QueryWrapper<SubscriptionRule>().eq("subscription_tag_id", subTagId));
    }
}
