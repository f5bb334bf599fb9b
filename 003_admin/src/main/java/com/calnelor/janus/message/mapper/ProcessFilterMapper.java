/*
 * Inherits BaseMapper's generic CRUD for ProcessFilter entities and declares nothing else.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessFilter;

public interface ProcessFilterMapper extends BaseMapper<ProcessFilter> {
}
