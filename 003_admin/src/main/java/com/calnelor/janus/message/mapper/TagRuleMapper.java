/*
 * Inherits BaseMapper's generic CRUD for TagRule entities and declares nothing else.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.TagRule;

public interface TagRuleMapper extends BaseMapper<TagRule> {
}
