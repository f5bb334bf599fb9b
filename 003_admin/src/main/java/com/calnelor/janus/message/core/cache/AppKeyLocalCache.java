/*
 * Keeps an in-memory map of valid, unlocked app tokens by appKey, rebuilt wholesale from the
 * database by initAll.
 */
package com.calnelor.janus.message.core.cache;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.mapper.AppTokenMapper;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 已启用应用的 appKey -> 令牌（本实例内存）
 */
@Component
public class AppKeyLocalCache {

    @Autowired
    private AppTokenMapper appTokenMapper;

    /**
     * Empty until initAll runs; volatile so other threads see each new map as soon as it is
     * assigned.
     */
    private volatile Map<String, AppToken> appKey2Token = Collections.emptyMap();

    public void initAll() {
        // Builds the new map fully before assigning it; if two rows share an appKey, the first one
        // is kept.
        appKey2Token = appTokenMapper.selectList(new QueryWrapper<AppToken>().eq("is_valid", 1).eq("is_lock", 0))
                .stream().collect(Collectors.toMap(AppToken::getAppKey, Function.identity(), (a, b) -> a));
    }
}
