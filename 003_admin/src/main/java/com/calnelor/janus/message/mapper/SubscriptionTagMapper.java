/*
 * Generic BaseMapper CRUD for SubscriptionTag rows, marked @Mapper for MyBatis mapper scanning.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SubscriptionTag;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SubscriptionTagMapper extends BaseMapper<SubscriptionTag> {
}
