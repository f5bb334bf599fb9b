/*
 * Gives ProcessSmsMobile entities the inherited BaseMapper CRUD, with no custom queries.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessSmsMobile;

public interface ProcessSmsMobileMapper extends BaseMapper<ProcessSmsMobile> {
}
