/*
 * Queries and updates publish definitions and keeps the backup MQ cluster flag and the lock state
 * in step with the local publish cache. Every read filters on is_valid = 1, while the update
 * methods change rows directly by id or by app key and publish code. refreshBackupMqEnabled
 * reloads this instance's PubLocalCache and then broadcasts the PUB name on the Redis remove-cache
 * channel. enable calls it itself, but updateBackupMqEnabled does not refresh anything.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.admin.QueryPubDto;
import com.calnelor.janus.message.core.cache.LocalCacheRefreshListener;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.mapper.PubMapper;
import com.calnelor.janus.message.mapper.PubMqClusterTopicHistoryMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class PubServiceImpl extends ServiceImpl<PubMapper, Pub> implements IPubService {

    @Autowired
    private PubMqClusterTopicHistoryMapper historyMapper;
    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @Override
    public PageUtils queryPage(QueryPage queryPage, QueryPubDto query, List<String> envList) {
        // envList limits results to the given environments, compared in upper case. An explicit
        // env filter narrows further, so an env outside envList yields an empty page. Text filters
        // are substring matches skipped when blank, and the newest id comes first.
        QueryWrapper<Pub> wrapper = new QueryWrapper<Pub>().eq("is_valid", 1)
                .in("env", envList.stream().map(String::toUpperCase).collect(Collectors.toList()))
                .like(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                .like(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .eq(StringUtils.isNotBlank(query.getEnv()), "env", StringUtils.upperCase(query.getEnv()))
                .like(StringUtils.isNotBlank(query.getDescription()), "description", query.getDescription())
                .eq(StringUtils.isNotBlank(query.getMqClusterCode()), "mq_cluster_code", query.getMqClusterCode())
                .orderByDesc("id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public Pub getByAppKeyAndCode(String appKey, String pubCode) {
        // Lists all matches and takes the first, so several valid rows with the same pair raise no
        // error; returns null when none exist.
        return list(new QueryWrapper<Pub>().eq("is_valid", 1).eq("app_key", appKey).eq("pub_code", pubCode))
                .stream().findFirst().orElse(null);
    }

    @Override
    public List<Pub> findByAppKey(String appKey) {
        return list(new QueryWrapper<Pub>().eq("is_valid", 1).eq("app_key", appKey));
    }

    @Override
    public List<Pub> findByCode(String pubCode) {
        return list(new QueryWrapper<Pub>().eq("is_valid", 1).eq("pub_code", pubCode));
    }

    @Override
    public List<Pub> findAllValid() {
        return list(new QueryWrapper<Pub>().eq("is_valid", 1));
    }

    @Override
    public void insertPubMqClusterTopicHistory(PubMqClusterTopicHistory history) {
        // Overwrites any creation time the caller set.
        history.setCreatedTime(new Date());
        historyMapper.insert(history);
    }

    @Override
    public Boolean isBackupMqClusterCodeEnabled() {
        // The flag is stored as the string 1 or 0; the result is true when at least one valid
        // publish has it set.
        return count(new QueryWrapper<Pub>().eq("is_valid", 1).eq("backup_mq_cluster_enabled", "1")) > 0;
    }

    @Override
    public boolean updateBackupMqEnabled(EnablePubBackUpMqClusterDto dto) {
        Pub pub = getByAppKeyAndCode(dto.getAppKey(), dto.getPubCode());
        String enabled = dto.isEnabled() ? "1" : "0";
        // A missing or empty stored flag counts as 0. The method returns false without writing
        // when the publish is not found or already holds the requested value. For example,
        // enabling a publish whose flag is null compares 1 with 0 and updates, while enabling one
        // already at 1 returns false.
        if (pub == null || enabled.equals(StringUtils.defaultIfEmpty(pub.getBackupMqClusterEnabled(), "0"))) {
            return false;
        }
        return update(new UpdateWrapper<Pub>().set("backup_mq_cluster_enabled", enabled).eq("id", pub.getId()));
    }

    @Override
    public void refreshBackupMqEnabled() {
        // The local cache is reloaded before the PUB name is published, so this instance is
        // current first.
        pubLocalCache.initAll();
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), LocalCacheRefreshListener.PUB);
    }

    @Override
    public void enable(String appKey, String pubCode, Integer isLock) {
        // Sets is_lock on every row with this app key and publish code, valid or not, then reloads
        // and broadcasts the publish cache.
        update(new UpdateWrapper<Pub>().set("is_lock", isLock).eq("app_key", appKey).eq("pub_code", pubCode));
        refreshBackupMqEnabled();
    }
}
