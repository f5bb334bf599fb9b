/*
 * Adds to the MessageStatistics CRUD a publishing report read straight from the message table: one
 * count per publisher app key and pubCode, ordered by both.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.entity.MessageStatistics;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The <where> element drops the leading AND of the first condition present and omits WHERE when
 * none apply, so an empty query counts every message. The window is half-open, so a message
 * created exactly at endTime falls into the next window and is not counted twice across
 * consecutive windows.
 */
public interface MessageStatisticsMapper extends BaseMapper<MessageStatistics> {

    /** 按（发布方, pubCode）统计 [startTime, endTime) 内发布的消息数 */
    @Select("<script>SELECT app_key AS pubAppKey, pub_code AS pubCode, COUNT(*) AS messageCount FROM message <where>"
            + "<if test='q.startTime != null'> AND created_time &gt;= #{q.startTime}</if>"
            + "<if test='q.endTime != null'> AND created_time &lt; #{q.endTime}</if>"
            + "<if test='q.pubAppKey != null and q.pubAppKey != \"\"'> AND app_key = #{q.pubAppKey}</if>"
            + "<if test='q.pubCode != null and q.pubCode != \"\"'> AND pub_code = #{q.pubCode}</if>"
            + "</where> GROUP BY app_key, pub_code ORDER BY app_key, pub_code</script>")
    List<MessageStatistics> countMessage(@Param("q") QueryMessageCountDTO query);
}
