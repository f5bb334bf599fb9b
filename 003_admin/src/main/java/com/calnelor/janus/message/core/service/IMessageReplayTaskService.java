/*
 * Manages message replay tasks: creating them from a task, a single message or a modify request,
 * paging them, and moving them through the states of ReplayTaskStatusEnum. sendReplayTask works
 * with redisTaskCount: the first fills the Redis queue and sets exec_flag to EXECUTED, and the
 * second reports what is still waiting there.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayTaskDTO;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IMessageReplayTaskService extends IService<MessageReplayTask> {

    PageUtils queryPage(QueryPage<MessageReplayTask> queryPage, QMessageReplayTaskDTO query);

    Result add(MessageReplayTask task);

    void modify(MessageReplayTask task);

    Result addSingleMessageReplayTaskAddDTO(SingleMessageReplayTaskAddDTO addDTO);

    Result addModifyMessageReplayTask(ModifyMessageReplayRequestDTO addDTO);

    /** SENDING 开始/继续（重新待执行），INTERRUPTED 暂停，CANCEL_SEND 取消并清空队列 */
    Result changeSendStatus(String taskId, Integer status);

    /** Redis 回放队列中该任务尚未被取走的消息数 */
    Result redisTaskCount(String taskId);

    /** 把任务尚未入队的消息放入 Redis 回放队列，并标记为已执行 */
    void sendReplayTask(MessageReplayTask task);
}
