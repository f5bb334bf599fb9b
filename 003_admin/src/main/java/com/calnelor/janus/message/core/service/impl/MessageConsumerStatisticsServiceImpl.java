/*
 * Builds one day of consumption statistics. The mapper's countConsume aggregates the previous
 * day's window, and in one transaction the result replaces whatever was stored for that day.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;
import com.calnelor.janus.message.mapper.MessageConsumerStatisticsMapper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息消费统计（按天存 message_consumer_statistics，来源为 message_trace 的 SUB/ACK）
 */
@Service
public class MessageConsumerStatisticsServiceImpl extends ServiceImpl<MessageConsumerStatisticsMapper, MessageConsumerStatistics> {

    /** 统计 now 的前一天的拉取和回执数（重算时先删当天旧数据） */
    @Transactional(rollbackFor = Exception.class)
    public void statisticsMessageCount(Date now) {
        QueryMessageCountDTO query = new QueryMessageCountDTO();
        // The window ends at the midnight that starts now's day and begins one day earlier. For
        // now at 09:30 on day D, it covers D-1 00:00 up to D 00:00.
        query.setEndTime(DateUtils.truncate(now, Calendar.DATE));
        query.setStartTime(DateTimeUtils.addDays(query.getEndTime(), -1));
        List<MessageConsumerStatistics> rows = baseMapper.countConsume(query);
        // All rows of one run share this creation time, and each is stamped with the window's
        // start as its stat date.
        Date created = new Date();
        rows.forEach(r -> {
            r.setStatDate(query.getStartTime());
            r.setCreatedTime(created);
        });
        // Deleting the day's old rows before inserting keeps a rerun from duplicating them, and a
        // failure rolls back both steps.
        remove(new QueryWrapper<MessageConsumerStatistics>().eq("stat_date", DateTimeUtils.formatDate(query.getStartTime())));
        saveBatch(rows);
    }
}
