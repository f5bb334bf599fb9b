/*
 * Service contract for message traces, the per-step records of a message. It offers a paged
 * search, the trace of one message grouped by acting application, all traces for a business-side
 * id, and message content lookup.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Map;

public interface IMessageTraceService extends IService<MessageTrace> {

    PageUtils queryPage(QueryPage<MessageTrace> queryPage, QMessageTraceDTO query);

    /** 一条消息的轨迹，按执行动作的应用分组、按时间排序 */
    Map<String, List<MessageTrace>> traceByMessageId(Long messageId);

    /** 业务方消息编号对应的全部轨迹 */
    List<MessageTrace> traceByThirdId(String thirdId);

    Result queryMessageContent(QueryMessageDTO queryMessageDTO);
}
