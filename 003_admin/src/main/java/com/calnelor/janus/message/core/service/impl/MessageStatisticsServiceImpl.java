/*
 * Reads and writes per-day send and consume counts. The daily methods read stored statistics rows
 * filtered by formatted date strings. The actual-time methods count live rows through custom
 * mapper queries instead. Consume data is reached through the injected consumer statistics
 * service, using its list method and its base mapper directly. statisticsMessageCount is the only
 * writer: in one transaction it counts the previous day, deletes that day's rows and saves the
 * fresh ones, so a rerun for the same day replaces rows rather than duplicating them.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;
import com.calnelor.janus.message.entity.MessageStatistics;
import com.calnelor.janus.message.mapper.MessageStatisticsMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息发送统计（按天存 message_statistics，实时统计直接查 message），消费统计的查询也在这里
 */
@Service
public class MessageStatisticsServiceImpl extends ServiceImpl<MessageStatisticsMapper, MessageStatistics> {

    /**
     * Used only to read consume rows, through list and its mapper's countConsume; this class never
     * writes consume statistics.
     */
    @Autowired
    private MessageConsumerStatisticsServiceImpl consumerStatisticsService;

    /** 每日发送量，日期取 startTime/endTime 的日期部分 */
    public List<MessageStatistics> queryMessageCount(QueryMessageCountDTO query) {
        // stat_date is compared with formatted date strings, so both ends are inclusive at day
        // granularity. Rows are ordered by date, then publisher app key, then pub code.
        return list(new QueryWrapper<MessageStatistics>()
                .eq(StringUtils.isNotBlank(query.getPubAppKey()), "pub_app_key", query.getPubAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .ge(query.getStartTime() != null, "stat_date", DateTimeUtils.formatDate(query.getStartTime()))
                .le(query.getEndTime() != null, "stat_date", DateTimeUtils.formatDate(query.getEndTime()))
                .orderByAsc("stat_date", "pub_app_key", "pub_code"));
    }

    /** 实时发送量：[startTime（默认今天 0 点）, endTime) 内的消息数 */
    public List<MessageStatistics> messageCountWithActualTime(QueryMessageCountDTO query) {
        // Filling the missing start time changes the caller's DTO, and the mapper then sees
        // today's midnight. For example, a call at 15:20 counts from 00:00 of the same day.
        if (query.getStartTime() == null) {
            query.setStartTime(DateUtils.truncate(new Date(), Calendar.DATE));
        }
        return baseMapper.countMessage(query);
    }

    /** 每日消费量 */
    public List<MessageConsumerStatistics> queryMessageConsumeCount(QueryMessageCountDTO query) {
        // Mirrors queryMessageCount but reads the consumer table and filters by subscriber app key
        // instead of publisher app key.
        return consumerStatisticsService.list(new QueryWrapper<MessageConsumerStatistics>()
                .eq(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", query.getSubAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .ge(query.getStartTime() != null, "stat_date", DateTimeUtils.formatDate(query.getStartTime()))
                .le(query.getEndTime() != null, "stat_date", DateTimeUtils.formatDate(query.getEndTime()))
                .orderByAsc("stat_date", "sub_app_key", "pub_code"));
    }

    /** 实时消费量：[startTime（默认今天 0 点）, endTime) 内的拉取和回执数 */
    public List<MessageConsumerStatistics> messageConsumeCountWithActualTime(QueryMessageCountDTO query) {
        // Same default as the send count: a missing start becomes today's midnight, written back
        // into the caller's DTO.
        if (query.getStartTime() == null) {
            query.setStartTime(DateUtils.truncate(new Date(), Calendar.DATE));
        }
        return consumerStatisticsService.getBaseMapper().countConsume(query);
    }

    /** 生产方发送过的 pubCode */
    public List<String> queryPubCodeByPubAppKey(String pubAppKey) {
        // Selecting DISTINCT pub_code fills only pub_code in each returned entity, which is why
        // only getPubCode is read. The result is sorted with no duplicates, and an app key with no
        // rows gives an empty list.
        return list(new QueryWrapper<MessageStatistics>().select("DISTINCT pub_code").eq("pub_app_key", pubAppKey).orderByAsc("pub_code"))
                .stream().map(MessageStatistics::getPubCode).collect(Collectors.toList());
    }

    /** 订阅方消费过的 pubCode */
    public List<String> queryConsumePubCodeBySubAppKey(String subAppKey) {
        // Same distinct-code lookup as for publishers, run against the consume statistics table by
        // subscriber app key.
        return consumerStatisticsService.list(new QueryWrapper<MessageConsumerStatistics>().select("DISTINCT pub_code")
                        .eq("sub_app_key", subAppKey).orderByAsc("pub_code"))
                .stream().map(MessageConsumerStatistics::getPubCode).collect(Collectors.toList());
    }

    /** 统计 now 的前一天的发送量（重算时先删当天旧数据） */
    @Transactional(rollbackFor = Exception.class)
    public void statisticsMessageCount(Date now) {
        QueryMessageCountDTO query = new QueryMessageCountDTO();
        // The window is the whole day before now. For example, now at 02:00 on day D gives endTime
        // D 00:00 and startTime D-1 00:00, so any hour of D targets D-1.
        query.setEndTime(DateUtils.truncate(now, Calendar.DATE));
        query.setStartTime(DateTimeUtils.addDays(query.getEndTime(), -1));
        List<MessageStatistics> rows = baseMapper.countMessage(query);
        // All rows written by one run share this single timestamp.
        Date created = new Date();
        rows.forEach(r -> {
            r.setStatDate(query.getStartTime());
            r.setCreatedTime(created);
        });
        // The delete runs before the save, and both are inside the same transaction. If saveBatch
        // fails, the delete rolls back and the old rows stay. If the day had no messages, the old
        // rows are still removed and nothing new is written.
        remove(new QueryWrapper<MessageStatistics>().eq("stat_date", DateTimeUtils.formatDate(query.getStartTime())));
        saveBatch(rows);
    }
}
