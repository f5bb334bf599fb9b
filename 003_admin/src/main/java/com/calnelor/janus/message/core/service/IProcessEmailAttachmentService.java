/*
 * Service contract for process email attachment rows: a paged find filtered by
 * ProcessEmailAttachmentDTO, plus the cross-instance cache refresh.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessEmailAttachmentService extends IService<ProcessEmailAttachment> {

    PageUtils find(QueryPage queryPage, ProcessEmailAttachmentDTO query);

    /** 通知各实例重载此表的缓存 */
    void refreshCache();
}
