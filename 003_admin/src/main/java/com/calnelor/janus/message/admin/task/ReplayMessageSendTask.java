/*
 * Polls every two seconds, from a background thread started at application startup, for replay
 * tasks whose status is SENDING and exec flag is UN_EXEC. It hands the newest one to the replay
 * task service to send. Only one task is sent per poll, so a backlog of N tasks needs at least N
 * polls.
 */
package com.calnelor.janus.message.admin.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.core.enums.ReplayExecFlagEnum;
import com.calnelor.janus.message.core.enums.ReplayTaskStatusEnum;
import com.calnelor.janus.message.core.service.IMessageReplayTaskService;
import com.calnelor.janus.message.entity.MessageReplayTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ReplayMessageSendTask implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(ReplayMessageSendTask.class);

    @Autowired
    private IMessageReplayTaskService messageReplayTaskService;


    @Override
    public void run(String... args) {
        new Thread(() -> {
            while (true) {
                try {
                    log.debug("--------------------ReplayMessageSendToRedisTask");
                    // Descending created_time puts the newest matching task at index 0, the only
                    // one sent below.
                    QueryWrapper<MessageReplayTask> queryWrapper = new QueryWrapper<MessageReplayTask>()
                            .eq("status", ReplayTaskStatusEnum.SENDING.getCode())
                            .eq("exec_flag", ReplayExecFlagEnum.UN_EXEC.getCode())
                            .orderByDesc("created_time");
                    List<MessageReplayTask> needSendMessageReplayTasks = messageReplayTaskService.list(queryWrapper);
                    if (CollectionUtils.isNotEmpty(needSendMessageReplayTasks)) {
                        MessageReplayTask needSendMessageReplayTask = needSendMessageReplayTasks.get(0);
                        messageReplayTaskService.sendReplayTask(needSendMessageReplayTask);
                    }

                } catch (Exception e) {
                    // Any Exception from the query or the send is printed, and the loop continues
                    // after the usual two-second sleep, which also runs after failures.
                    e.printStackTrace();
                } finally {
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
