/*
 * Creates and drives message replay tasks. add and the two single-message variants save a task:
 * the time-range task waits as WAIT_SEND, while single-message tasks start as SENDING.
 * sendReplayTask selects the matching messages, skips those already recorded in
 * MessageReplayDetail, saves detail rows for the rest, pushes them as JSON to the task's Redis
 * list and marks the task executed. changeSendStatus resumes, pauses or cancels a task, and
 * redisTaskCount reports how many entries the list still holds.
 */
package com.calnelor.janus.message.core.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayTaskDTO;
import com.calnelor.janus.message.core.enums.ReplayExecFlagEnum;
import com.calnelor.janus.message.core.enums.ReplayTaskStatusEnum;
import com.calnelor.janus.message.core.service.IMessageReplayDetailService;
import com.calnelor.janus.message.core.service.IMessageReplayTaskService;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.mapper.MessageReplayTaskMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 消息回放：任务的消息以 JSON 放入 Redis 列表 MESSAGE_REPLAY_TASK:{taskId}，由消息总线服务端取走投递给订阅方
 */
@Service
public class MessageReplayTaskServiceImpl extends ServiceImpl<MessageReplayTaskMapper, MessageReplayTask> implements IMessageReplayTaskService {

    private static final Logger log = LoggerFactory.getLogger(MessageReplayTaskServiceImpl.class);

    /**
     * Prefix of the per-task Redis list key; the full key is this prefix plus the task id, shared
     * by the push, size and delete calls below.
     */
    private static final String REDIS_KEY = "MESSAGE_REPLAY_TASK:";

    @Autowired
    private IMessageService messageService;
    @Autowired
    private IMessageReplayDetailService replayDetailService;
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public PageUtils queryPage(QueryPage<MessageReplayTask> queryPage, QMessageReplayTaskDTO query) {
        QueryWrapper<MessageReplayTask> wrapper = new QueryWrapper<MessageReplayTask>()
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .eq(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", query.getSubAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .eq(query.getStatus() != null, "status", query.getStatus())
                .orderByDesc("created_time");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public Result add(MessageReplayTask task) {
        // A start equal to the end is accepted; a null start or end throws here.
        if (task.getStartTime().after(task.getEndTime())) {
            return Result.invalidParam("开始时间不能晚于结束时间");
        }
        // The returned id is the one filled in by save during create.
        return Result.ok(create(task, ReplayTaskStatusEnum.WAIT_SEND.getCode()).getId());
    }

    @Override
    public void modify(MessageReplayTask task) {
        // Only stamps the modified time; the rest of the submitted task is written by id as given.
        task.setModifiedTime(new Date());
        updateById(task);
    }

    @Override
    public Result addSingleMessageReplayTaskAddDTO(SingleMessageReplayTaskAddDTO addDTO) {
        // There is no content override, so the queued JSON will carry the message's own content.
        return addSingle(addDTO.getMessageId(), addDTO.getSubAppKey(), null);
    }

    @Override
    public Result addModifyMessageReplayTask(ModifyMessageReplayRequestDTO addDTO) {
        // The supplied content replaces the message body in the queued JSON; null or empty content
        // falls back to the original.
        return addSingle(addDTO.getMessageId(), addDTO.getSubAppKey(), addDTO.getContent());
    }

    /** 单个消息回放：建好即为发送中，由发送线程放入队列 */
    private Result addSingle(Long messageId, String subAppKey, String content) {
        Message message = messageService.getById(messageId);
        // An unknown message id is rejected before anything is saved.
        if (message == null) {
            return Result.invalidParam("消息不存在");
        }
        MessageReplayTask task = new MessageReplayTask();
        task.setName("回放消息" + messageId);
        task.setSubAppKey(subAppKey);
        task.setPubCode(message.getPubCode());
        // Start and end are both the message's creation time. With messageId set, sendReplayTask
        // selects by id and ignores this window.
        task.setStartTime(message.getCreatedTime());
        task.setEndTime(message.getCreatedTime());
        task.setMessageId(messageId);
        task.setContent(content);
        return Result.ok(create(task, ReplayTaskStatusEnum.SENDING.getCode()).getId());
    }

    /**
     * Mutates and saves the passed task with the given status, an unexecuted flag, a zero message
     * count and a creation time, then returns it carrying its new id.
     */
    private MessageReplayTask create(MessageReplayTask task, Integer status) {
        task.setStatus(status);
        task.setExecFlag(ReplayExecFlagEnum.UN_EXEC.getCode());
        task.setMessageCount(0);
        task.setCreatedTime(new Date());
        save(task);
        return task;
    }

    @Override
    public Result changeSendStatus(String taskId, Integer status) {
        MessageReplayTask task = getById(taskId);
        if (task == null) {
            return Result.invalidParam("任务不存在");
        }
        // A cancelled task is final, so every later status change is refused.
        if (ReplayTaskStatusEnum.CANCEL_SEND.getCode().equals(task.getStatus())) {
            return Result.invalidParam("任务已取消");
        }
        if (ReplayTaskStatusEnum.SENDING.getCode().equals(status)) {
            // 重新置为未执行，发送线程会把尚未入队的消息放入队列
            task.setExecFlag(ReplayExecFlagEnum.UN_EXEC.getCode());
        } else if (ReplayTaskStatusEnum.INTERRUPTED.getCode().equals(status)
                && !ReplayTaskStatusEnum.SENDING.getCode().equals(task.getStatus())) {
            // Pausing is allowed only from SENDING, so a WAIT_SEND task, for example, cannot be
            // paused.
            return Result.invalidParam("只有发送中的任务可以暂停");
        } else if (ReplayTaskStatusEnum.CANCEL_SEND.getCode().equals(status)) {
            // Cancelling drops the entries still waiting in the Redis list; detail rows already
            // saved are kept.
            redisTemplate.delete(REDIS_KEY + taskId);
        }
        // Any other status is written without further checks, and the whole entity read above is
        // written back by id.
        task.setStatus(status);
        task.setModifiedTime(new Date());
        updateById(task);
        return Result.ok();
    }

    @Override
    public Result redisTaskCount(String taskId) {
        // Counts entries pushed but not yet taken; Redis reports 0 for a key that does not exist.
        return Result.ok(redisTemplate.opsForList().size(REDIS_KEY + taskId));
    }

    @Override
    public void sendReplayTask(MessageReplayTask task) {
        // A task pinned to one message selects it by id alone. Otherwise it selects every message
        // of the pub code whose creation time lies between start and end inclusive, oldest first.
        QueryWrapper<Message> wrapper = task.getMessageId() != null
                ? new QueryWrapper<Message>().eq("id", task.getMessageId())
                : new QueryWrapper<Message>().eq("pub_code", task.getPubCode())
                        .ge("created_time", task.getStartTime()).le("created_time", task.getEndTime()).orderByAsc("created_time");
        // Messages already recorded for this task are skipped, so a repeat run queues only new
        // ones: with 10 matching messages and 6 recorded, 4 are queued.
        Set<Long> queued = replayDetailService.list(new QueryWrapper<MessageReplayDetail>().eq("task_id", task.getId()))
                .stream().map(MessageReplayDetail::getMessageId).collect(Collectors.toSet());
        List<MessageReplayDetail> details = new ArrayList<>();
        List<String> items = new ArrayList<>();
        // All matching messages are loaded into memory at once.
        for (Message message : messageService.list(wrapper)) {
            if (queued.contains(message.getId())) {
                continue;
            }
            MessageReplayDetail detail = new MessageReplayDetail();
            detail.setTaskId(task.getId());
            detail.setMessageId(message.getId());
            detail.setSubAppKey(task.getSubAppKey());
            detail.setPubCode(message.getPubCode());
            detail.setBusinessNo(message.getBusinessNo());
            detail.setCreatedTime(new Date());
            details.add(detail);
            // Each entry carries the task, message, subscriber and publisher identifiers, the
            // business number and the content; an empty task content falls back to the message's
            // own.
            items.add(new JSONObject().fluentPut("taskId", task.getId()).fluentPut("messageId", message.getId())
                    .fluentPut("subAppKey", task.getSubAppKey()).fluentPut("pubAppKey", message.getAppKey())
                    .fluentPut("pubCode", message.getPubCode()).fluentPut("businessNo", message.getBusinessNo())
                    .fluentPut("content", StringUtils.defaultIfEmpty(task.getContent(), message.getContent())).toJSONString());
        }
        // Nothing is saved or pushed when no new message was found, and the detail rows are saved
        // before the push.
        if (!items.isEmpty()) {
            replayDetailService.saveBatch(details);
            redisTemplate.opsForList().rightPushAll(REDIS_KEY + task.getId(), items);
        }
        // 只改执行标记和计数，不覆盖期间被修改的状态
        MessageReplayTask done = new MessageReplayTask();
        done.setId(task.getId());
        done.setExecFlag(ReplayExecFlagEnum.EXECUTED.getCode());
        // The count adds to the value on the passed task rather than a fresh read: 4 already plus
        // 3 new gives 7, and null counts as 0.
        done.setMessageCount((task.getMessageCount() == null ? 0 : task.getMessageCount()) + items.size());
        done.setModifiedTime(new Date());
        updateById(done);
        log.info("replay task [{}] queued [{}] messages", task.getId(), items.size());
    }
}
