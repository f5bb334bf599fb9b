package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.TagFilter;

import java.util.List;

/**
 * 消息标签过滤条件
 */
public interface ITagFilterService extends IService<TagFilter> {

    /** 规则下 is_valid 为 isValid 的过滤条件 */
    List<TagFilter> findByRuleId(String ruleId, int isValid);
}
