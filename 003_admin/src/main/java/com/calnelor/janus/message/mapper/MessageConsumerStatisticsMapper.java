/*
 * Adds to the BaseMapper CRUD a consumption report that reads the message_trace table, not the
 * statistics table. It returns one row per subscriber app key and pubCode, aliased so the columns
 * bind onto MessageConsumerStatistics.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Each SUM over a comparison counts matching rows, since the comparison yields 1 or 0: three SUB
 * rows and one ACK row for app A and pub P give pullCount 3 and ackCount 1. The fixed action
 * filter keeps WHERE non-empty, so every optional fragment can begin with AND; null times leave
 * that end of the range open, and null or empty keys skip their filter.
 */
public interface MessageConsumerStatisticsMapper extends BaseMapper<MessageConsumerStatistics> {

    /** 按（订阅方, pubCode）统计 [startTime, endTime) 内的拉取（SUB）和回执（ACK）轨迹数 */
    @Select("<script>SELECT app_key AS subAppKey, pub_code AS pubCode, SUM(action = 'SUB') AS pullCount,"
            + " SUM(action = 'ACK') AS ackCount FROM message_trace WHERE action IN ('SUB', 'ACK')"
            + "<if test='q.startTime != null'> AND created_time &gt;= #{q.startTime}</if>"
            + "<if test='q.endTime != null'> AND created_time &lt; #{q.endTime}</if>"
            + "<if test='q.subAppKey != null and q.subAppKey != \"\"'> AND app_key = #{q.subAppKey}</if>"
            + "<if test='q.pubCode != null and q.pubCode != \"\"'> AND pub_code = #{q.pubCode}</if>"
            + " GROUP BY app_key, pub_code ORDER BY app_key, pub_code</script>")
    List<MessageConsumerStatistics> countConsume(@Param("q") QueryMessageCountDTO query);
}
