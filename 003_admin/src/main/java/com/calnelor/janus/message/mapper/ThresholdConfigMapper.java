/*
 * Generic BaseMapper CRUD for ThresholdConfig rows, marked @Mapper for MyBatis mapper scanning.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ThresholdConfig;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ThresholdConfigMapper extends BaseMapper<ThresholdConfig> {
}
