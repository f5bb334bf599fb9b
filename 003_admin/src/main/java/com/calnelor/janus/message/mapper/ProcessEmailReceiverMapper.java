/*
 * Gives ProcessEmailReceiver entities the inherited BaseMapper CRUD, with no custom queries.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;

public interface ProcessEmailReceiverMapper extends BaseMapper<ProcessEmailReceiver> {
}
