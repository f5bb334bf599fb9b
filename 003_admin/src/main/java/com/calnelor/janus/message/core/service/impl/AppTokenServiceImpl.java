/*
 * Reads and refreshes application token records through MyBatis-Plus. Every query except
 * findMapByAppKeys is restricted to rows with is_valid = 1, and findByRightLikeAppKey delegates to
 * a custom mapper query. refreshCache ties the database to the running cluster: it first reloads
 * this instance's AppKeyLocalCache, then publishes on the Redis topic named by RedisMQPropertie so
 * that other instances reload too.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.common.enums.AppTypeEnum;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.LocalCacheRefreshListener;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.mapper.AppTokenMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class AppTokenServiceImpl extends ServiceImpl<AppTokenMapper, AppToken> implements IAppTokenService {

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @Override
    public PageUtils queryPage(QueryPage queryPage, QueryAppDto query) {
        // Each filter is added only when its field is non-blank. App key and remark match as
        // substrings, while env is upper-cased first, so an input of dev compares equal to DEV.
        // Newest ids come first.
        QueryWrapper<AppToken> wrapper = new QueryWrapper<AppToken>().eq("is_valid", 1)
                .like(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                .eq(StringUtils.isNotBlank(query.getEnv()), "env", StringUtils.upperCase(query.getEnv()))
                .eq(StringUtils.isNotBlank(query.getAppType()), "app_type", query.getAppType())
                .like(StringUtils.isNotBlank(query.getRemark()), "remark", query.getRemark())
                .orderByDesc("id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public List<AppToken> findByRightLikeAppKey(String appKey) {
        return baseMapper.findByRightLikeAppKey(appKey);
    }

    @Override
    public List<AppToken> findAllValid() {
        return list(new QueryWrapper<AppToken>().eq("is_valid", 1));
    }

    @Override
    public List<AppToken> getChannelApps() {
        // Channel apps are valid rows whose app_type is one of the keys of AppTypeEnum.channels().
        return list(new QueryWrapper<AppToken>().eq("is_valid", 1).in("app_type", AppTypeEnum.channels().keySet()));
    }

    @Override
    public Map<String, AppToken> findMapByAppKeys(List<String> appKeys) {
        // Null or empty input returns an immutable empty map without querying the database.
        if (appKeys == null || appKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        // There is no is_valid filter here, so invalid rows are included. When two rows share an
        // app key, the merge function keeps the first one returned, and that order is unspecified
        // because the query sets none.
        return list(new QueryWrapper<AppToken>().in("app_key", appKeys)).stream()
                .collect(Collectors.toMap(AppToken::getAppKey, Function.identity(), (a, b) -> a));
    }

    @Override
    public void refreshCache() {
        // The local cache is reloaded before the broadcast. The message body is the APP_KEY
        // constant of LocalCacheRefreshListener, which names the cache to reload.
        appKeyLocalCache.initAll();
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), LocalCacheRefreshListener.APP_KEY);
    }
}
