/*
 * Maintains the threshold configuration rows and the in-memory ThresholdConfigCache built from
 * them. The cache is loaded when the bean is created and reloaded by refresh, which also publishes
 * the THRESHOLD_CONFIG key on the Redis cache-removal topic so other subscribers learn of the
 * change. refreshNotBroadcast reloads only this instance's cache. addOrUpdate writes to the
 * database alone, so an edit reaches the cache only on a later refresh.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.core.cache.LocalCacheRefreshListener;
import com.calnelor.janus.message.core.service.IThresholdConfigService;
import com.calnelor.janus.message.entity.ThresholdConfig;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.ThresholdConfigMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ThresholdConfigServiceImpl extends ServiceImpl<ThresholdConfigMapper, ThresholdConfig> implements IThresholdConfigService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @Override
    public PageUtils queryPage(String code, String memo, QueryPage queryPage) {
        // code and memo are substring matches, each skipped when blank, and results are sorted by
        // code.
        QueryWrapper<ThresholdConfig> wrapper = new QueryWrapper<ThresholdConfig>()
                .like(StringUtils.isNotBlank(code), "code", code)
                .like(StringUtils.isNotBlank(memo), "memo", memo)
                .orderByAsc("code");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public String refresh() {
        // The local cache is reloaded before the message is published, so this instance is already
        // current when others are notified.
        refreshNotBroadcast();
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), LocalCacheRefreshListener.THRESHOLD_CONFIG);
        return "刷新成功";
    }

    @PostConstruct
    @Override
    public void refreshNotBroadcast() {
        // Replaces the cache contents with every row in the table. As a @PostConstruct method it
        // also runs once when the bean is created.
        List<ThresholdConfig> configs = list();
        ThresholdConfigCache.refresh(configs);
    }

    @Override
    public void addOrUpdate(ThresholdConfig config) {
        if (StringUtils.isBlank(config.getCode())) {
            throw new IllegalArgumentException("code不能为空");
        }
        // isNumeric accepts only digits, so "15" passes while "-1", "1.5" and " 3" are rejected.
        if (!StringUtils.isNumeric(config.getValue()) || StringUtils.isEmpty(config.getValue())) {
            throw new IllegalArgumentException("value必须为非负整数");
        }
        // With an id the row is looked up by id; without one it is looked up by code. getOne with
        // false returns the first match instead of failing when several rows share the code.
        ThresholdConfig db = StringUtils.isNotBlank(config.getId()) ? getById(config.getId())
                : getOne(new QueryWrapper<ThresholdConfig>().eq("code", config.getCode()), false);
        if (db == null) {
            // When nothing matches, any supplied id is cleared, so the insert does not reuse an id
            // that was not found.
            config.setId(null);
            save(config);
        } else {
            // When a match exists its stored id is used, so saving an existing code without an id
            // updates that row instead of adding a duplicate.
            config.setId(db.getId());
            updateById(config);
        }
    }
}
