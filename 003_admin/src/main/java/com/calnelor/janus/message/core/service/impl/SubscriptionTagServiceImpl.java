/*
 * Manages subscription tags, which tie a sub_app_key to a pub_app_key and pub_code per env, and
 * the attribute rules stored under each tag. Tags are read with is_valid = 1 and created once per
 * environment. Rules are added, removed or replaced through SubscriptionRuleMapper, keyed by
 * subscription_tag_id. subConfig and refreshCache end by publishing SUBSCRIPTION_TAG on the Redis
 * remove-cache channel, while add, addRule, deleteRule and deleteById publish nothing.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.AppTokenHandler;
import com.calnelor.janus.message.common.dto.admin.QuerySubTagDto;
import com.calnelor.janus.message.common.dto.admin.SubTagAddDto;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleAddDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleListDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionTagConfigDTO;
import com.calnelor.janus.message.core.cache.LocalCacheRefreshListener;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.SubscriptionRule;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.mapper.SubscriptionRuleMapper;
import com.calnelor.janus.message.mapper.SubscriptionTagMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SubscriptionTagServiceImpl extends ServiceImpl<SubscriptionTagMapper, SubscriptionTag> implements ISubscriptionTagService {

    @Autowired
    private SubscriptionRuleMapper ruleMapper;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @Override
    public PageUtils queryPage(QueryPage queryPage, QuerySubTagDto query, List<String> envList) {
        // Only environments in envList, upper-cased, are searched. Key and code filters are
        // substring matches skipped when blank, and an env filter narrows further within envList.
        QueryWrapper<SubscriptionTag> wrapper = new QueryWrapper<SubscriptionTag>().eq("is_valid", 1)
                .in("env", envList.stream().map(String::toUpperCase).collect(Collectors.toList()))
                .like(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", query.getSubAppKey())
                .like(StringUtils.isNotBlank(query.getPubAppKey()), "pub_app_key", query.getPubAppKey())
                .like(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .eq(StringUtils.isNotBlank(query.getEnv()), "env", StringUtils.upperCase(query.getEnv()))
                .orderByDesc("id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public void add(SubTagAddDto addDto, List<String> envList) {
        // Creates one tag per environment. There is no transaction, so tags saved for earlier
        // environments remain if a later one throws.
        for (String env : envList) {
            SubscriptionTag tag = new SubscriptionTag();
            tag.setEnv(env.toUpperCase());
            // Both app keys are trimmed and passed with the environment to
            // AppTokenHandler.getAppKeyOfUpperCase, and its result is what gets stored and
            // compared.
            tag.setSubAppKey(AppTokenHandler.getAppKeyOfUpperCase(addDto.getSubAppKey().trim(), env));
            tag.setPubAppKey(AppTokenHandler.getAppKeyOfUpperCase(addDto.getPubAppKey().trim(), env));
            tag.setPubCode(addDto.getPubCode().trim());
            // A valid tag with the same sub key, pub key and code blocks the insert, so repeating
            // the call adds nothing; env is not part of this check.
            boolean exists = count(new QueryWrapper<SubscriptionTag>().eq("is_valid", 1).eq("sub_app_key", tag.getSubAppKey())
                    .eq("pub_app_key", tag.getPubAppKey()).eq("pub_code", tag.getPubCode())) > 0;
            if (!exists) {
                tag.setIsLock(1);
                save(tag);
            }
        }
    }

    @Override
    public void addRule(SubscriptionRuleAddDTO dto) {
        // Inserts only when no rule with this tag id, name and value exists, so a repeated add is
        // a no-op.
        if (ruleMapper.selectCount(ruleWrapper(dto)) == 0) {
            SubscriptionRule rule = new SubscriptionRule();
            rule.setSubscriptionTagId(dto.getSubscriptionTagId());
            rule.setAttrName(dto.getAttrName());
            rule.setAttrValue(dto.getAttrValue());
            ruleMapper.insert(rule);
        }
    }

    @Override
    public void deleteRule(SubscriptionRuleAddDTO dto) {
        // Deletes every row matching the triple, duplicates included.
        ruleMapper.delete(ruleWrapper(dto));
    }

    /**
     * Shared by addRule and deleteRule so the existence check and the delete match on exactly the
     * same three columns.
     */
    private QueryWrapper<SubscriptionRule> ruleWrapper(SubscriptionRuleAddDTO dto) {
        return new QueryWrapper<SubscriptionRule>().eq("subscription_tag_id", dto.getSubscriptionTagId())
                .eq("attr_name", dto.getAttrName()).eq("attr_value", dto.getAttrValue());
    }

    @Override
    public List<SubscriptionRuleListDTO> listRule(String subAppKey) {
        // Loads valid tags keyed by id, all of them when subAppKey is blank; otherwise sub_app_key
        // must match it exactly.
        Map<String, SubscriptionTag> tags = list(new QueryWrapper<SubscriptionTag>().eq("is_valid", 1)
                .eq(StringUtils.isNotBlank(subAppKey), "sub_app_key", subAppKey)).stream()
                .collect(Collectors.toMap(SubscriptionTag::getId, Function.identity()));
        // Returns early so no rule query is built with an empty IN list.
        if (tags.isEmpty()) {
            return Collections.emptyList();
        }
        List<SubscriptionRuleListDTO> result = new ArrayList<>();
        // One query fetches the rules of all collected tags. Because rules are selected by these
        // ids, the map lookup below always finds its tag. Output has one entry per rule in the
        // order the rules come back, and tags without rules add nothing.
        for (SubscriptionRule rule : ruleMapper.selectList(new QueryWrapper<SubscriptionRule>().in("subscription_tag_id", tags.keySet()))) {
            SubscriptionTag tag = tags.get(rule.getSubscriptionTagId());
            SubscriptionRuleListDTO dto = new SubscriptionRuleListDTO();
            dto.setRuleId(rule.getId());
            dto.setSubscriptionTagId(tag.getId());
            dto.setSubAppKey(tag.getSubAppKey());
            dto.setPubAppKey(tag.getPubAppKey());
            dto.setPubCode(tag.getPubCode());
            dto.setAttrName(rule.getAttrName());
            dto.setAttrValue(rule.getAttrValue());
            result.add(dto);
        }
        return result;
    }

    /** 规则写到该订阅在所有环境的记录上 */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void subConfig(SubscriptionTagConfigDTO dto) {
        // The given tag only identifies the subscription. Its rules are copied onto every valid
        // tag with the same publish code whose sub and pub keys, passed through
        // AppTokenHandler.subAppKeyOfUpperCase with that row's own env, equal this tag's.
        SubscriptionTag tag = getById(dto.getId());
        if (tag == null) {
            throw new IllegalArgumentException("没有找到订阅");
        }
        String subAppKey = AppTokenHandler.subAppKeyOfUpperCase(tag.getSubAppKey(), tag.getEnv());
        String pubAppKey = AppTokenHandler.subAppKeyOfUpperCase(tag.getPubAppKey(), tag.getEnv());
        List<SubscriptionTag> tags = list(new QueryWrapper<SubscriptionTag>().eq("is_valid", 1).eq("pub_code", tag.getPubCode()));
        // The starting tag is among the targets only when it is itself valid.
        for (SubscriptionTag t : tags) {
            if (!subAppKey.equals(AppTokenHandler.subAppKeyOfUpperCase(t.getSubAppKey(), t.getEnv()))
                    || !pubAppKey.equals(AppTokenHandler.subAppKeyOfUpperCase(t.getPubAppKey(), t.getEnv()))) {
                continue;
            }
            // Each target's rules are replaced: old rows are deleted, then one new row is inserted
            // per submitted rule, carrying only its name and value. A null rule list leaves every
            // target without rules.
            ruleMapper.delete(new QueryWrapper<SubscriptionRule>().eq("subscription_tag_id", t.getId()));
            if (dto.getRules() != null) {
                for (SubscriptionRule r : dto.getRules()) {
                    SubscriptionRule rule = new SubscriptionRule();
                    rule.setSubscriptionTagId(t.getId());
                    rule.setAttrName(r.getAttrName());
                    rule.setAttrValue(r.getAttrValue());
                    ruleMapper.insert(rule);
                }
            }
        }
        // Runs once after all targets are rewritten; any failure before it rolls back every delete
        // and insert.
        refreshCache();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(String id) {
        // Rules go first, then the tag, inside one transaction so neither delete survives alone.
        ruleMapper.delete(new QueryWrapper<SubscriptionRule>().eq("subscription_tag_id", id));
        removeById(id);
    }

    @Override
    public void refreshCache() {
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), LocalCacheRefreshListener.SUBSCRIPTION_TAG);
    }

    @Override
    public List<SubscriptionTag> findByAppKeyAndPubCode(String pubAppKey, String pubCode) {
        return list(new QueryWrapper<SubscriptionTag>().eq("is_valid", 1).eq("pub_app_key", pubAppKey).eq("pub_code", pubCode));
    }

    @Override
    public List<SubscriptionTag> findBySubAppKeys(List<String> subAppKeys) {
        // Null keys are dropped, and an empty result returns without querying.
        List<String> keys = subAppKeys.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (keys.isEmpty()) {
            return Collections.emptyList();
        }
        return list(new QueryWrapper<SubscriptionTag>().eq("is_valid", 1).in("sub_app_key", keys));
    }
}
