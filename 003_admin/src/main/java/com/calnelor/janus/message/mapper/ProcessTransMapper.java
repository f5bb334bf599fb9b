/*
 * Inherits BaseMapper's generic CRUD for ProcessTrans entities and declares nothing else.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessTrans;

public interface ProcessTransMapper extends BaseMapper<ProcessTrans> {
}
