/*
 * Runs a background loop, started once at application startup, that roughly every five minutes
 * checks message backlog per publisher and logs one combined warning. Each cycle reads the global
 * limits and takes a Redis key so only one instance works that cycle. wrap then builds per-pub
 * limits and groups pub codes by time range. For each range group, one statistics query covers
 * that window, and each returned subscriber row is tested against its pub's limits. Rows that fail
 * go into a shared builder, which is logged once after all groups.
 */
package com.calnelor.janus.message.admin.task;

import com.alibaba.fastjson.JSON;
import com.calnelor.janus.message.admin.utils.ApolloLoggerUtil;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.PubServiceImpl;
import com.calnelor.janus.message.dto.PubWithThresholdDTO;
import com.calnelor.janus.message.dto.ThresholdConfigDTO;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.MessageOverstockRecordMapper;
import com.calnelor.janus.message.mapper.MessageOverstockStatisticsMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MessageOverstockWarnTask implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(MessageOverstockWarnTask.class);

    @Autowired
    MessageOverstockRecordMapper messageOverstockRecordMapper;
    @Autowired
    MessageOverstockStatisticsMapper messageOverstockStatisticsMapper;

    @Autowired
    PubServiceImpl pubService;

    /**
     * Lock key; its value is the key itself, and only whether it is present matters.
     */
    private static final String redisKey = "MessageOverstockWarnTask";

    private static final String redisWarnKey = "MessageOverstockWarnList";

    @Override
    public void run(String... args) {
        // The loop never exits; an Exception thrown in a cycle is caught below, so the thread
        // keeps looping.
        new Thread(() -> {
            while (true) {
                try {
                    log.debug("消息积压告警生成");
                    // These global values apply to every pub, except where its own warnThreshold
                    // names a value.
                    Long overStockQuantityLimit = ThresholdConfigCache.getValue("over_stock_quantity_limit", 120L);
                    Long overStockRatioLimit = ThresholdConfigCache.getValue("over_stock_ratio_limit", 100L);
                    Long ackRatioLimit = ThresholdConfigCache.getValue("ack_ratio_limit", 0L);
                    Long timeRange = ThresholdConfigCache.getValue("OVER_STOCK_TIME_RANGE", 5L);
                    // Created each cycle before the lock check and shared by every time-range
                    // group, so warnings from all groups end up in a single log line.
                    StringBuilder sb = new StringBuilder();
                    // redis lock held for a cycle so that only one instance generates the warning per cycle
                    Boolean absent = XRedisCacheUtil.StringOps.setIfAbsent(redisKey, redisKey, 5L, TimeUnit.MINUTES);
                    // A null Boolean would throw on unboxing here. The catch below would handle
                    // it, and this cycle would be skipped. The lock is never removed; it expires
                    // after 5 minutes, just before the holder's next cycle.
                    if (absent) {
                        // wrap fills both maps: pubMap maps an upper-cased pub code to its limits,
                        // and pubTimeRegionSet maps a time range in minutes to the upper-cased
                        // codes that use it.
                        List<Pub> pubs = pubService.findAllValid();
                        Map<String, PubWithThresholdDTO> pubMap = new HashMap<>();
                        Map<Long, Set<String>> pubTimeRegionSet = new HashMap<>();
                        wrap(overStockQuantityLimit, overStockRatioLimit, ackRatioLimit, timeRange, pubs, pubMap, pubTimeRegionSet);

                        // With no valid pubs both maps stay empty, and nothing is queried or
                        // logged.
                        if (pubTimeRegionSet.size() > 0) {
                            pubTimeRegionSet.keySet().forEach(k -> {
                                QMessageMonitorDTO query = new QMessageMonitorDTO();
                                // The window comes from the database clock, not the local one, and
                                // spans the group's time range k in minutes.
                                String currentDbTimeStr = messageOverstockRecordMapper.queryCurrentDbTime();
                                Date endTime = DateTimeUtils.parseDateTime(currentDbTimeStr);
                                Date startTime = DateTimeUtils.addMinutes(endTime, -k.intValue());
                                query.setStartTime(startTime);
                                query.setEndTime(endTime);

                                // One query per distinct time range: all pubs sharing, say, a
                                // 5-minute window go into a single query with all their codes.
                                query.setPubCodes(new ArrayList<>(pubTimeRegionSet.get(k)));
                                List<MessageOverstockSubPubDTO> subDTOList = messageOverstockStatisticsMapper.queryOverstockMessageDetailsInfo(query);
                                if (CollectionUtils.isNotEmpty(subDTOList)) {
                                    for (MessageOverstockSubPubDTO subDTO : subDTOList) {
                                        // pubMap is keyed by upper-cased code in wrap, so a row
                                        // finds its limits only if the query returns its pub code
                                        // in that form.
                                        PubWithThresholdDTO pubWithThresholdDTO = pubMap.get(subDTO.getPubCode());

                                        // All tests are strict: with a quantity limit of 120, a
                                        // backlog of 121 alarms and 120 does not. Ratio limits are
                                        // compared as doubles. The ack test applies only to rows
                                        // with at least one pulled message, and alarms when the
                                        // ack ratio is below the limit.
                                        boolean overStockQuantityLimitAlarm = (subDTO.getOverstockQuantity().compareTo(pubWithThresholdDTO.getOverStockQuantityLimit().intValue()) > 0);
                                        boolean overStockRatioLimitAlarm = (subDTO.getOverstockRatio().compareTo(Double.valueOf(pubWithThresholdDTO.getOverStockRatioLimit().longValue())) > 0);
                                        boolean ackRatioLimitAlarm = (subDTO.getPullQuantity().compareTo(0) > 0 && subDTO.getAckRatio().compareTo(Double.valueOf(pubWithThresholdDTO.getAckRatioLimit().longValue())) < 0);

                                        if (overStockQuantityLimitAlarm || overStockRatioLimitAlarm || ackRatioLimitAlarm) {
                                            // Each alarming row adds subAppKey[..],pubCode[..]{
                                            // then the window text (within the last N minutes),
                                            // its reasons, and a closing };.
                                            sb.append("subAppKey[").append(subDTO.getSubAppKey()).append("],")
                                                    .append("pubCode[").append(subDTO.getPubCode()).append("]{ ")
                                                    .append("近").append(pubWithThresholdDTO.getTimeRange()).append("分钟")
                                                    .append("内");
                                            StringBuilder csb = new StringBuilder();
                                            if (overStockQuantityLimitAlarm) {
                                                csb.append("消息积压量为[")
                                                        .append(subDTO.getOverstockQuantity()).append("]")
                                                        .append("超过阈值[").append(pubWithThresholdDTO.getOverStockQuantityLimit()).append("],");
                                            }
                                            if (overStockRatioLimitAlarm) {
                                                csb.append("消息积压率为[")
                                                        .append(subDTO.getOverstockRatio()).append("]")
                                                        .append("超过阈值[").append(pubWithThresholdDTO.getOverStockRatioLimit()).append("],");
                                            }
                                            if (ackRatioLimitAlarm) {
                                                csb.append("消息拉取量为[")
                                                        .append(subDTO.getPullQuantity()).append("]")
                                                        .append("消息回执率为[")
                                                        .append(subDTO.getAckRatio()).append("]")
                                                        .append("低于阈值[").append(pubWithThresholdDTO.getAckRatioLimit()).append("],");
                                            }
                                            // At least one reason was appended and each ends with
                                            // a comma, so this drops only the trailing comma;
                                            // quantity and ratio alarms together leave two reasons
                                            // joined by one comma.
                                            csb.deleteCharAt(csb.length() - 1);
                                            sb.append(csb.toString());
                                            sb.append("};");
                                        }
                                    }
                                }
                            });

                            // Reached only after every group; an exception in any group skips it,
                            // so warnings gathered earlier in that cycle are not logged.
                            String warnStr = sb.toString();
                            if (StringUtils.isNotBlank(warnStr)) {
                                warnStr = "消息积压告警：" + warnStr;
                                ApolloLoggerUtil.error(log, warnStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The sleep runs even after a failure or when another instance holds the
                        // key, so each instance tries again five minutes later; an interrupt is
                        // only printed and the loop goes on.
                        TimeUnit.MINUTES.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Starts each pub from the global limits and applies overrides from its warnThreshold JSON
     * array, then registers it in both maps. Codes are upper-cased in both. A repeated code
     * replaces the earlier entry in pubMap but is stored once per range set.
     */
    private void wrap(Long overStockQuantityLimit, Long overStockRatioLimit, Long ackRatioLimit, Long timeRange, List<Pub> pubs, Map<String, PubWithThresholdDTO> pubMap, Map<Long, Set<String>> pubTimeRegionSet) {
        for (Pub pub : pubs) {
            PubWithThresholdDTO pubWithThresholdDTO = new PubWithThresholdDTO();
            pubWithThresholdDTO.setPubCode(pub.getPubCode());
            String warnThreshold = pub.getWarnThreshold();
            pubWithThresholdDTO.setTimeRange(timeRange);
            pubWithThresholdDTO.setOverStockQuantityLimit(overStockQuantityLimit);
            pubWithThresholdDTO.setOverStockRatioLimit(overStockRatioLimit);
            pubWithThresholdDTO.setAckRatioLimit(ackRatioLimit);
            if (StringUtils.isNotBlank(warnThreshold)) {
                // Each element is read as a code and a string value; for example,
                // [{"code":"OVER_STOCK_TIME_RANGE","value":"10"}] moves this pub into the
                // 10-minute group. Malformed JSON throws here.
                List<ThresholdConfigDTO> thresholdConfigs = JSON.parseArray(warnThreshold, ThresholdConfigDTO.class);
                // At most the first four entries are read. A code missing from them keeps the
                // global value. Unknown codes are ignored, and a non-numeric value throws.
                for (int i = 0; i < Math.min(4, thresholdConfigs.size()); i++) {
                    ThresholdConfigDTO configDTO = thresholdConfigs.get(i);
                    String code = configDTO.getCode();
                    String value = configDTO.getValue();
                    // A bad value throws out of wrap, so the whole cycle stops before any query,
                    // not just this pub.
                    Long longValue = Long.valueOf(value);
                    if ("over_stock_quantity_limit".equals(code)) {
                        pubWithThresholdDTO.setOverStockQuantityLimit(longValue);
                    } else if ("OVER_STOCK_TIME_RANGE".equals(code)) {
                        pubWithThresholdDTO.setTimeRange(longValue);
                    } else if ("over_stock_ratio_limit".equals(code)) {
                        pubWithThresholdDTO.setOverStockRatioLimit(longValue);
                    } else if ("ack_ratio_limit".equals(code)) {
                        pubWithThresholdDTO.setAckRatioLimit(longValue);
                    }
                }
            }
            pubMap.put(pub.getPubCode().toUpperCase(), pubWithThresholdDTO);
            // A range seen for the first time yields null, which isEmpty treats as empty, so a new
            // set is made and put back below.
            Set<String> pubCodes = pubTimeRegionSet.get(pubWithThresholdDTO.getTimeRange());
            if (CollectionUtils.isEmpty(pubCodes)) {
                pubCodes = new HashSet<>();
            }
            pubCodes.add(pubWithThresholdDTO.getPubCode().toUpperCase());
            pubTimeRegionSet.put(pubWithThresholdDTO.getTimeRange(), pubCodes);
        }
    }
}
