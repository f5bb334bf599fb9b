/*
 * Administers transform rules. After every save or delete it publishes "transRule" on the Redis
 * cache-removal topic so that subscribers to that topic learn of the change. find pages rules by
 * exact id and by name substring.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.ITransRuleService;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.mapper.TransRuleMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 转换规则
 */
@Service
public class TransRuleServiceImpl extends ServiceImpl<TransRuleMapper, TransRule> implements ITransRuleService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, TransRuleDTO query) {
        // A blank id or name drops that condition, and the newest created rules come first.
        IPage<TransRule> page = page(queryPage.getPageDTO(), Wrappers.<TransRule>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getId()), TransRule::getId, query.getId())
                .like(StringUtils.isNotBlank(query.getName()), TransRule::getName, query.getName())
                .orderByDesc(TransRule::getCreatedTime));
        return new PageUtils(page);
    }

    /** 无 id 为新增，有 id 为更新；保存后刷新缓存 */
    @Override
    public boolean saveOrUpdate(TransRule rule) {
        // The id is assigned here, so super.saveOrUpdate always sees an id and decides between
        // insert and update by looking that id up.
        if (StringUtils.isBlank(rule.getId())) {
            rule.setId(String.valueOf(IdGenerator.generateTimestampId()));
            rule.setCreatedTime(Instant.now());
        } else {
            rule.setModifiedTime(Instant.now());
        }
        boolean saved = super.saveOrUpdate(rule);
        // The message is sent whether or not the save reported success; it is skipped only if the
        // save throws.
        refreshCache();
        return saved;
    }

    @Override
    public void deleteById(String id) {
        // Deletion also notifies, even when no row had that id.
        removeById(id);
        refreshCache();
    }

    @Override
    public void refreshCache() {
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), "transRule");
    }
}
