/*
 * Generic BaseMapper CRUD for SubscriptionRule rows, marked @Mapper for MyBatis mapper scanning.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SubscriptionRule;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SubscriptionRuleMapper extends BaseMapper<SubscriptionRule> {
}
