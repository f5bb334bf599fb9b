/*
 * Loads the filter-condition rows stored for one tag rule through MyBatis-Plus, restricted to the
 * given validity flag.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.mapper.TagFilterMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 消息标签过滤条件
 */
@Service
public class TagFilterServiceImpl extends ServiceImpl<TagFilterMapper, TagFilter> implements ITagFilterService {

    @Override
    public List<TagFilter> findByRuleId(String ruleId, int isValid) {
        // Ordering uses sortNum only, which TagRuleServiceImpl sets as the 1-based position among
        // siblings. Rows under different parents share those numbers, so the tree order is
        // recovered by grouping on pid.
        return list(Wrappers.<TagFilter>lambdaQuery().eq(TagFilter::getRuleId, ruleId)
                .eq(TagFilter::getIsValid, isValid).orderByAsc(TagFilter::getSortNum));
    }
}
