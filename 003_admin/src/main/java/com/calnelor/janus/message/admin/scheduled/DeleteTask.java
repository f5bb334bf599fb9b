/*
 * Every five minutes, deletes thread pool monitor records whose created_time is more than ten days
 * before now, through a MyBatis-Plus query wrapper on the monitor service.
 */
package com.calnelor.janus.message.admin.scheduled;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.service.impl.ThreadPoolMonitorServiceImpl;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description DeleteTask
 */
@Component
public class DeleteTask {
    private static final Logger log = LoggerFactory.getLogger(DeleteTask.class);

    @Autowired
    ThreadPoolMonitorServiceImpl threadPoolMonitorService;

    @Scheduled(cron = "0 0/5 * ? * *")
    public void deleteThreadPoolMonitorTask(){
        // lt is a strict comparison, so a row exactly at the ten-day cutoff is kept; there is no
        // lock, so every running instance issues this delete.
        threadPoolMonitorService.remove(new QueryWrapper<ThreadPoolMonitor>().lt("created_time", DateTimeUtils.addDays(new Date(),-10)));
    }
}
