/*
 * Runs hourly, at minute and second zero, and computes the message and consumer-message count
 * statistics. A per-day Redis key means only the run that wins the set-if-absent call for a given
 * day does the work.
 */
package com.calnelor.janus.message.admin.scheduled;

import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.MessageConsumerStatisticsServiceImpl;
import com.calnelor.janus.message.core.service.impl.MessageStatisticsServiceImpl;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description StatisticsMessageTask
 */
@Component
public class StatisticsMessageTask {
    private static final Logger log = LoggerFactory.getLogger(StatisticsMessageTask.class);

    private final static String key = "STATISTICS_MESSAGE_TASK:";
    @Autowired
    private MessageStatisticsServiceImpl messageStatisticsService;
    @Autowired
    private MessageConsumerStatisticsServiceImpl messageConsumerStatisticsService;

    @Scheduled(cron = "0 0 0/1 ? * *")
    public void statisticsMessageTask(){
        Date now = new Date();
        String day = DateTimeUtils.formatDate(now);
        // The key ends with the formatted date of now, so each day gets its own key, and later
        // hourly runs that day find it already set.
        String redisKey = key + day;
        // The two-day expiry outlives the day the key names, so it cannot lapse while that day's
        // later runs still check it.
        if (XRedisCacheUtil.StringOps.setIfAbsent(redisKey,day,2, TimeUnit.DAYS)){
            log.debug("StatisticsMessageTask...........run");
            // Both services receive the same now, so their counts refer to one instant.
            messageStatisticsService.statisticsMessageCount(now);
            messageConsumerStatisticsService.statisticsMessageCount(now);
        }
    }
}
