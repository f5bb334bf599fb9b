/*
 * Inherits BaseMapper's generic CRUD for SysLog entities and declares nothing else.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysLog;

public interface SysLogMapper extends BaseMapper<SysLog> {
}
