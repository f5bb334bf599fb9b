/*
 * Service contract for filter rules kept together with their condition rows. A save replaces the
 * rule's conditions with the submitted tree, and a delete removes the rule and its conditions
 * together.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDto;
import com.calnelor.janus.message.common.dto.query.QFilterRuleDTO;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 接口过滤规则
 */
public interface IFilterRuleService extends IService<FilterRule> {

    PageUtils queryPage(QueryPage queryPage, QFilterRuleDTO query);

    /** 保存规则，并以提交的条件树替换原有条件 */
    void saveOrUpdate(FilterRuleDto dto);

    /** 删除规则及其条件 */
    void deleteById(String id);

    void open(String id, Integer isLock);
}
