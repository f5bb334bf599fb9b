/*
 * Service contract for the detail rows of replay tasks; it adds a paged query filtered by
 * QReplayTaskDetailDTO to IService.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QReplayTaskDetailDTO;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IMessageReplayDetailService extends IService<MessageReplayDetail> {

    PageUtils queryPage(QueryPage<MessageReplayDetail> queryPage, QReplayTaskDetailDTO query);
}
