/*
 * Paged listing of the per-message rows written when a replay task is queued, filtered by task id
 * and message id.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QReplayTaskDetailDTO;
import com.calnelor.janus.message.core.service.IMessageReplayDetailService;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.mapper.MessageReplayDetailMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MessageReplayDetailServiceImpl extends ServiceImpl<MessageReplayDetailMapper, MessageReplayDetail> implements IMessageReplayDetailService {

    @Override
    public PageUtils queryPage(QueryPage<MessageReplayDetail> queryPage, QReplayTaskDetailDTO query) {
        // Task id applies when non-blank and message id when not null. Rows come in creation
        // order, with message id breaking ties.
        QueryWrapper<MessageReplayDetail> wrapper = new QueryWrapper<MessageReplayDetail>()
                .eq(StringUtils.isNotBlank(query.getTaskId()), "task_id", query.getTaskId())
                .eq(query.getMessageId() != null, "message_id", query.getMessageId())
                .orderByAsc("created_time", "message_id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }
}
