/*
 * Manages tag rules together with two kinds of child rows: a condition tree stored flat as
 * TagFilter rows, and a list of TagDetail rows. saveOrUpdate writes the rule, deletes the old
 * children on update, then rebuilds both child lists from the DTO, all in one transaction.
 * deleteById removes the rule and its children the same way. Child rows are linked to the rule
 * only by ruleId, and filter rows point at their parent through pid, with "0" for the top level.
 * queryPage and open touch only the rule row.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TagFilterRuleDTO;
import com.calnelor.janus.message.common.dto.api.MsgTagRuleTagSonDTO;
import com.calnelor.janus.message.common.dto.api.TagDetailDTO;
import com.calnelor.janus.message.common.dto.api.TagRuleDTO;
import com.calnelor.janus.message.common.dto.query.QTagRuleDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.core.service.ITagRuleService;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.entity.TagRule;
import com.calnelor.janus.message.mapper.TagRuleMapper;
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
 * 消息标签规则
 */
@Service
public class TagRuleServiceImpl extends ServiceImpl<TagRuleMapper, TagRule> implements ITagRuleService {

    @Autowired
    private ITagFilterService tagFilterService;
    @Autowired
    private ITagDetailService tagDetailService;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils queryPage(QueryPage queryPage, QTagRuleDTO query) {
        // projectId is matched exactly and requestName by substring. A blank value drops that
        // condition, so an empty query lists every rule, newest first.
        IPage<TagRule> page = page(queryPage.getPageDTO(), Wrappers.<TagRule>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProjectId()), TagRule::getProjectId, query.getProjectId())
                .like(StringUtils.isNotBlank(query.getRequestName()), TagRule::getRequestName, query.getRequestName())
                .orderByDesc(TagRule::getCreatedTime));
        return new PageUtils(page);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(TagRuleDTO dto) {
        // The rule row is built from the DTO's matching properties; the child lists are written
        // separately below.
        TagRule rule = XBeanUtils.copyBeanNoException(dto, TagRule.class);
        // A blank id means a new rule: it gets a generated id, isLock defaults to 0 when absent,
        // and only createdTime is stamped.
        if (StringUtils.isBlank(rule.getId())) {
            rule.setId(String.valueOf(IdGenerator.generateTimestampId()));
            rule.setIsLock(rule.getIsLock() == null ? 0 : rule.getIsLock());
            rule.setCreatedTime(Instant.now());
            save(rule);
        } else {
            // On update the old filter and detail rows are deleted before the new ones are
            // inserted, so children are replaced wholesale rather than merged.
            rule.setModifiedTime(Instant.now());
            updateById(rule);
            removeChildren(rule.getId());
        }
        List<TagFilter> filters = new ArrayList<>();
        // Top-level conditions get pid "0". flatten appends nodes in pre-order, so a parent always
        // precedes its children in the batch.
        flatten(rule.getId(), "0", dto.getTagFilters(), filters);
        tagFilterService.saveBatch(filters);

        List<TagDetail> details = new ArrayList<>();
        // A null tag list leaves the rule with no detail rows, which on update means the previous
        // ones stay deleted.
        if (dto.getTagDetails() != null) {
            for (TagDetailDTO tag : dto.getTagDetails()) {
                // A tag with no values becomes a single row. A tag with values becomes one row per
                // value: two values give two rows that share the tag's copied fields but differ in
                // tagCode and tagCodeVal.
                if (CollectionUtils.isEmpty(tag.getVals())) {
                    details.add(newDetail(rule.getId(), tag));
                    continue;
                }
                // 枚举标签：每个取值一行
                for (MsgTagRuleTagSonDTO val : tag.getVals()) {
                    TagDetail detail = newDetail(rule.getId(), tag);
                    detail.setTagCode(val.getTagCode());
                    detail.setTagCodeVal(val.getTagCodeVal());
                    details.add(detail);
                }
            }
        }
        tagDetailService.saveBatch(details);
    }

    /**
     * Every detail row gets its own new id and is marked valid (1), matching the isValid filter
     * used when reading details by rule.
     */
    private TagDetail newDetail(String ruleId, TagDetailDTO tag) {
        TagDetail detail = XBeanUtils.copyBeanNoException(tag, TagDetail.class);
        detail.setId(String.valueOf(IdGenerator.generateTimestampId()));
        detail.setRuleId(ruleId);
        detail.setIsValid(1);
        return detail;
    }

    /** 条件树按先序展开；新 id 递增，故同级按 id 排序即原顺序 */
    private void flatten(String ruleId, String pid, List<TagFilterRuleDTO> nodes, List<TagFilter> out) {
        // Null or empty children end the recursion.
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {
            TagFilter filter = XBeanUtils.copyBeanNoException(nodes.get(i), TagFilter.class);
            // The id is generated before recursing because the children need it as their pid.
            filter.setId(String.valueOf(IdGenerator.generateTimestampId()));
            filter.setPid(pid);
            filter.setRuleId(ruleId);
            // Worked example: roots A and B, with A having child C, become the rows A(pid 0, sort
            // 1), C(pid A, sort 1), B(pid 0, sort 2).
            filter.setSortNum(i + 1);
            filter.setIsValid(1);
            out.add(filter);
            flatten(ruleId, filter.getId(), nodes.get(i).getChildren(), out);
        }
    }

    /**
     * Deletes every filter and detail row of the rule regardless of isValid.
     */
    private void removeChildren(String ruleId) {
        tagFilterService.remove(Wrappers.<TagFilter>lambdaQuery().eq(TagFilter::getRuleId, ruleId));
        tagDetailService.remove(Wrappers.<TagDetail>lambdaQuery().eq(TagDetail::getRuleId, ruleId));
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteById(String id) {
        // Runs in the same transaction as removeChildren, so a failure in either step rolls both
        // back.
        removeById(id);
        removeChildren(id);
    }

    @Override
    public void open(String id, Integer isLock) {
        // Writes the given isLock value and a fresh modifiedTime to the rule with this id. Child
        // rows are untouched, and there is no transaction.
        update(Wrappers.<TagRule>lambdaUpdate().set(TagRule::getIsLock, isLock)
                .set(TagRule::getModifiedTime, Instant.now()).eq(TagRule::getId, id));
    }
}
