/*
 * Inherits BaseMapper's generic CRUD for FilterRule entities and declares nothing else.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.FilterRule;

public interface FilterRuleMapper extends BaseMapper<FilterRule> {
}
