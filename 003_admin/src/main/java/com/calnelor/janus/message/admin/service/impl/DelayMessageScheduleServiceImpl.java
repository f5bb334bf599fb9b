/*
 * Spring-scheduled jobs that drive the delay-message lifecycle through the message bus API
 * service. One job publishes due delay messages, one handles unsent ones, and two daily cron jobs
 * clean up sent messages and schedule history. Every method only delegates; the service holds the
 * actual logic.
 */
package com.calnelor.janus.message.admin.service.impl;

import com.calnelor.janus.message.core.restservice.IMessageBusApiService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 *  延迟消息定时任务
 */
@Service
public class DelayMessageScheduleServiceImpl {

    @Resource
    private IMessageBusApiService messageBusApiService;



    /**
     * 每分钟投递一次延迟消息
     */
    @Scheduled(fixedRate = 60000, initialDelay = 1000)
    public void publishDelayMessage() {
        // fixedRate counts from the start of one run to the start of the next; the first run comes
        // one second after startup.
        messageBusApiService.publishDelayMessage();
    }


    /**
     * 每三分钟处理未发送的延迟消息
     */
    @Scheduled(fixedRate = 180000, initialDelay = 1000)
    public void moveNotSentDelayMessage() {
        // Runs every 180 seconds on the same fixed-rate rule, also starting one second after
        // startup.
        messageBusApiService.moveNotSentDelayMessage();
    }

    /**
     * cleanup sent message every day 02:00
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void cleanupSentDelayMessage(){
        // Cron fields are second, minute, hour, day, month and weekday, so this fires at exactly
        // 02:00:00.
        messageBusApiService.cleanupSentDelayMessage();
    }

    /**
     * cleanup schedule history every day 03:00
     */
    @Scheduled(cron = "0 0 3 * * ?")
    public void cleanupScheduleHistory(){
        // Scheduled an hour after the sent-message cleanup.
        messageBusApiService.cleanupScheduleHistory();
    }


}
