/*
 * Stores interface filter rules and their condition trees. In one transaction, saveOrUpdate writes
 * the rule, discards the old conditions of an existing rule, and inserts the submitted tree
 * flattened into FilterRuleDetail rows linked by pid. deleteById removes the rule and its
 * conditions, and it is the only method here that broadcasts a filter-rule cache refresh.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDto;
import com.calnelor.janus.message.common.dto.admin.SubFilterRuleDTO;
import com.calnelor.janus.message.common.dto.query.QFilterRuleDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IFilterRuleService;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.mapper.FilterRuleMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 接口过滤规则
 */
@Service
public class FilterRuleServiceImpl extends ServiceImpl<FilterRuleMapper, FilterRule> implements IFilterRuleService {

    @Autowired
    private IFilterRuleDetailService filterRuleDetailService;

    /**
     * The warning is suppressed because QueryPage is used here without a type argument.
     */
    @SuppressWarnings("unchecked")
    @Override
    public PageUtils queryPage(QueryPage queryPage, QFilterRuleDTO query) {
        // App key and pub code match exactly and name as a substring, each only when non-blank;
        // the newest created rules come first.
        IPage<FilterRule> page = page(queryPage.getPageDTO(), Wrappers.<FilterRule>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getAppKey()), FilterRule::getAppKey, query.getAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), FilterRule::getPubCode, query.getPubCode())
                .like(StringUtils.isNotBlank(query.getName()), FilterRule::getName, query.getName())
                .orderByDesc(FilterRule::getCreatedTime));
        return new PageUtils(page);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(FilterRuleDto dto) {
        FilterRule rule = XBeanUtils.copyBeanNoException(dto, FilterRule.class);
        // A blank id marks a new rule, which gets a timestamp id, a lock value defaulting to 0 and
        // a creation time.
        if (StringUtils.isBlank(rule.getId())) {
            rule.setId(String.valueOf(IdGenerator.generateTimestampId()));
            rule.setIsLock(rule.getIsLock() == null ? 0 : rule.getIsLock());
            rule.setCreatedTime(Instant.now());
            save(rule);
        } else {
            rule.setModifiedTime(Instant.now());
            updateById(rule);
            // For an existing rule, every old condition row is deleted before the new tree is
            // inserted, so the submitted tree fully replaces it. The transaction restores the old
            // rows if the insert fails.
            filterRuleDetailService.remove(Wrappers.<FilterRuleDetail>lambdaQuery().eq(FilterRuleDetail::getRuleId, rule.getId()));
        }
        List<FilterRuleDetail> details = new ArrayList<>();
        // This runs after the rule has an id because every condition row carries that id; pid 0
        // marks the top-level conditions.
        flatten(rule.getId(), "0", dto.getFilterRuleDTOS(), details);
        filterRuleDetailService.saveBatch(details);
    }

    /** 条件树按先序展开；新 id 递增，故同级按 id 排序即原顺序 */
    private void flatten(String ruleId, String pid, List<SubFilterRuleDTO> nodes, List<FilterRuleDetail> out) {
        // A null or empty child list ends the recursion for that branch.
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        // Preorder walk: input [A with children B and C, then D] yields A (pid 0, sortNum 1), B
        // (pid A's new id, 1), C (pid A's new id, 2), D (pid 0, 2).
        for (int i = 0; i < nodes.size(); i++) {
            FilterRuleDetail detail = XBeanUtils.copyBeanNoException(nodes.get(i), FilterRuleDetail.class);
            detail.setId(String.valueOf(IdGenerator.generateTimestampId()));
            detail.setPid(pid);
            detail.setRuleId(ruleId);
            detail.setSortNum(i + 1);
            detail.setIsLock(0);
            out.add(detail);
            // Children are read from the submitted DTO node, and the new row's id becomes their
            // pid.
            flatten(ruleId, detail.getId(), nodes.get(i).getChildren(), out);
        }
    }

    @Override
    public void deleteById(String id) {
        // Deletes the rule and its conditions in two separate statements, then asks the other
        // instances to reload.
        removeById(id);
        filterRuleDetailService.remove(Wrappers.<FilterRuleDetail>lambdaQuery().eq(FilterRuleDetail::getRuleId, id));
        filterRuleDetailService.refreshCache();
    }

    @Override
    public void open(String id, Integer isLock) {
        // Changes only the lock flag and modified time of the matching id and leaves the other
        // columns untouched.
        update(Wrappers.<FilterRule>lambdaUpdate().set(FilterRule::getIsLock, isLock)
                .set(FilterRule::getModifiedTime, Instant.now()).eq(FilterRule::getId, id));
    }
}
