/*
 * Each minute, turns overstock records into overstock statistics over consecutive time windows,
 * and separately removes expired statistics. Each window's end is kept in Redis under
 * lastStatisticsTimeKey and becomes the next run's start, so successive runs on any node continue
 * one another's windows. A 30-second set-if-absent key keeps collection to one run at a time, and
 * both methods log exceptions rather than rethrowing them.
 */
package com.calnelor.janus.message.admin.scheduled;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.IMessageOverstockRecordService;
import com.calnelor.janus.message.core.service.IMessageOverstockStatisticsService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class StatisticsOverstockMessageTask {
    private static final Logger log = LoggerFactory.getLogger(StatisticsOverstockMessageTask.class);

    private final static String key = "STATISTICS_OVERSTOCK_MESSAGE_TASK";
    private final static String lastStatisticsTimeKey = "STATISTICS_OVERSTOCK_MESSAGE_TIME";

    @Autowired
    IMessageOverstockRecordService recordService;

    @Autowired
    IMessageOverstockStatisticsService statisticsService;

    @Scheduled(cron = "0 0/1 * ? * *")
    public void statisticsMessageTask(){
        try {
            if (XRedisCacheUtil.StringOps.setIfAbsent(key, key,30,TimeUnit.SECONDS)){
                log.debug("StatisticsOverstockMessageTask...........run");
                String lastStatisticsTime = XRedisCacheUtil.StringOps.get(lastStatisticsTimeKey);
                // startTime stays null when no previous end is stored, as on the first run, and is
                // passed to the query as null.
                Date startTime = null;
                if (StringUtils.isNotEmpty(lastStatisticsTime)) {
                    startTime = DateTimeUtils.parseDateTime(lastStatisticsTime);
                }
                String currentDbTime = recordService.queryCurrentDbTime();
                // The end comes from the database clock cut to the start of its minute; for
                // example, a database time of 10:15:42 gives 10:15:00.
                Date endTime = DateTimeUtils.getZeroSecondOfCurrentMinute(currentDbTime);
                // The new end is stored before the records are read, and the next run takes it as
                // its start.
                XRedisCacheUtil.StringOps.set(lastStatisticsTimeKey, DateTimeUtils.formatDateTime(endTime));

                List<MessageOverstockRecord> messageOverstockRecords = recordService.queryOverstockRecord(startTime, endTime);
                // An empty window saves nothing.
                if (CollectionUtils.isNotEmpty(messageOverstockRecords)) {
                    statisticsService.saveMessageOverstockStatistics(messageOverstockRecords);
                }
            }
        }catch (Exception ex){
            log.error("StatisticsOverstockMessageTask error :[{}]",ErrorUtil.getStackMsg(ex));
        }
    }

    @Scheduled(cron = "0 0/1 * ? * *")
    public void deleteExpire(){
        try {
            String key = "deleteExpire";
            // This lock uses getLock without an explicit expiry and is not released in this
            // method.
            if (XRedisCacheUtil.LockOps.getLock(key,key)){
                log.debug("StatisticsOverstockMessageTask....deleteExpire.......run");
                statisticsService.deleteExpire(null);
            }
        }catch (Exception ex){
            log.error("StatisticsOverstockMessageTask error :[{}]",ErrorUtil.getStackMsg(ex));
        }
    }

}
