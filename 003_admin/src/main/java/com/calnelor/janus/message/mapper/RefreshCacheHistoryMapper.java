/*
 * Generic BaseMapper CRUD for RefreshCacheHistory rows; the @Mapper annotation marks it for
 * MyBatis scanning.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.RefreshCacheHistory;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RefreshCacheHistoryMapper extends BaseMapper<RefreshCacheHistory> {
}
