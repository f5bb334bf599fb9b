/*
 * Turns raw overstock records into per-minute statistics and serves them.
 * saveMessageOverstockStatistics groups records by subscriber app key, pub code and minute before
 * a single batch insert, and deleteExpire prunes old rows. queryPage delegates to a custom mapper
 * query, and queryDetails lists one pair's points over an optional time range.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDetailsDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.service.IMessageOverstockStatisticsService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;
import com.calnelor.janus.message.mapper.MessageOverstockStatisticsMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service
public class MessageOverstockStatisticsServiceImpl extends ServiceImpl<MessageOverstockStatisticsMapper, MessageOverstockStatistics> implements IMessageOverstockStatisticsService {

    /**
     * Retention in days, used when deleteExpire receives null.
     */
    private static final int DEFAULT_KEEP_DAYS = 7;

    @Override
    public void saveMessageOverstockStatistics(List<MessageOverstockRecord> records) {
        // Insertion order is kept, so rows are saved in the order their groups first appear.
        Map<String, MessageOverstockStatistics> stats = new LinkedHashMap<>();
        Date now = new Date();
        for (MessageOverstockRecord r : records) {
            // Records in the same minute fall into one group. For example, records at 10:00:15 and
            // 10:00:40 with overstock 5 and 8 and pub counts 3 and 4 give a row for 10:00 with
            // overstock 8 and pub 7.
            Date minute = DateUtils.truncate(r.getCreatedTime(), Calendar.MINUTE);
            MessageOverstockStatistics s = stats.computeIfAbsent(r.getSubAppKey() + "|" + r.getPubCode() + "|" + minute.getTime(), k -> {
                MessageOverstockStatistics n = new MessageOverstockStatistics();
                n.setSubAppKey(r.getSubAppKey());
                n.setPubCode(r.getPubCode());
                n.setStatTime(minute);
                n.setOverstockQuantity(0);
                n.setPubQuantity(0);
                n.setPullQuantity(0);
                n.setAckQuantity(0);
                n.setCreatedTime(now);
                return n;
            });
            // Overstock is a level, so the group keeps the largest value. The other counts are
            // additive and are summed, with nulls counted as 0.
            s.setOverstockQuantity(Math.max(s.getOverstockQuantity(), nz(r.getOverstockQuantity())));
            s.setPubQuantity(s.getPubQuantity() + nz(r.getPubQuantity()));
            s.setPullQuantity(s.getPullQuantity() + nz(r.getPullQuantity()));
            s.setAckQuantity(s.getAckQuantity() + nz(r.getAckQuantity()));
        }
        // Every call inserts new rows; rows already stored for the same minute are not looked up
        // or merged.
        saveBatch(stats.values());
    }

    private static int nz(Integer v) {
        return v == null ? 0 : v;
    }

    @Override
    public void deleteExpire(Integer days) {
        // The cutoff is now shifted back by the given days and is not truncated to a day boundary,
        // so it carries the current time of day.
        Date before = DateTimeUtils.addDays(new Date(), -(days == null ? DEFAULT_KEEP_DAYS : days));
        remove(new QueryWrapper<MessageOverstockStatistics>().lt("stat_time", before));
    }

    @Override
    public PageUtils queryPage(QueryPage<MessageOverstockSubPubDTO> queryPage, QMessageMonitorDTO query) {
        return new PageUtils(baseMapper.queryOverstockPage(queryPage.getPageDTO(), query));
    }

    @Override
    public List<MessageOverstockStatistics> queryDetails(QMessageMonitorDetailsDTO query) {
        // All filters are optional, both time bounds are inclusive, and points come oldest first.
        return list(new QueryWrapper<MessageOverstockStatistics>()
                .eq(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", query.getSubAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .ge(query.getStartTime() != null, "stat_time", query.getStartTime())
                .le(query.getEndTime() != null, "stat_time", query.getEndTime())
                .orderByAsc("stat_time"));
    }
}
