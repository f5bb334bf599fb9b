/*
 * Reads the detail rows attached to one tag rule through MyBatis-Plus, keeping only those whose
 * isValid equals the requested flag.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.mapper.TagDetailMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 消息标签规则对应的标签
 */
@Service
public class TagDetailServiceImpl extends ServiceImpl<TagDetailMapper, TagDetail> implements ITagDetailService {

    @Override
    public List<TagDetail> findByRuleId(String ruleId, int isValid) {
        // Both conditions are exact matches, and the result is sorted by id for a stable order. A
        // rule with no matching rows yields an empty list.
        return list(Wrappers.<TagDetail>lambdaQuery().eq(TagDetail::getRuleId, ruleId)
                .eq(TagDetail::getIsValid, isValid).orderByAsc(TagDetail::getId));
    }
}
