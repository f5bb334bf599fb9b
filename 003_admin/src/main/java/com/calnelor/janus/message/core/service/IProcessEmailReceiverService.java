/*
 * Service contract for process email receiver rows: a paged find filtered by
 * ProcessEmailReceiverDTO, plus the cross-instance cache refresh.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessEmailReceiverService extends IService<ProcessEmailReceiver> {

    PageUtils find(QueryPage queryPage, ProcessEmailReceiverDTO query);

    /** 通知各实例重载此表的缓存 */
    void refreshCache();
}
