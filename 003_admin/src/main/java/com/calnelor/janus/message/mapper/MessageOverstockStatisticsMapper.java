/*
 * Summarises backlog statistics per subscriber app and case-folded pubCode. Both query methods run
 * the same dynamic SQL string, one returning the whole list and one a page of it, so any change to
 * the constant affects both endpoints alike.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Groups on UPPER(pub_code), so order_paid and ORDER_PAID merge into one row, while the pubCodes
 * filter matches pub_code as stored. overstockQuantity is the peak, not the sum; with a peak of 5
 * and pub sums of 200, overstockRatio is 2.50, and ack 90 over pull 120 gives ackRatio 75.00. A
 * zero divisor yields NULL, which IFNULL turns into 0. The stat_time bounds are inclusive at both
 * ends, and an empty pubCodes list skips the filter.
 */
public interface MessageOverstockStatisticsMapper extends BaseMapper<MessageOverstockStatistics> {

    /** 按（订阅方, 大写 pubCode）汇总 [startTime, endTime] 内的积压统计 */
    String OVERSTOCK_SUB_PUB = "<script>SELECT sub_app_key AS subAppKey, UPPER(pub_code) AS pubCode,"
            + " MAX(overstock_quantity) AS overstockQuantity, SUM(pull_quantity) AS pullQuantity,"
            + " IFNULL(ROUND(MAX(overstock_quantity) * 100 / SUM(pub_quantity), 2), 0) AS overstockRatio,"
            + " IFNULL(ROUND(SUM(ack_quantity) * 100 / SUM(pull_quantity), 2), 0) AS ackRatio"
            + " FROM message_overstock_statistics <where>"
            + "<if test='q.startTime != null'> AND stat_time &gt;= #{q.startTime}</if>"
            + "<if test='q.endTime != null'> AND stat_time &lt;= #{q.endTime}</if>"
            + "<if test='q.subAppKey != null and q.subAppKey != \"\"'> AND sub_app_key = #{q.subAppKey}</if>"
            + "<if test='q.pubCodes != null and q.pubCodes.size() > 0'> AND pub_code IN"
            + "<foreach collection='q.pubCodes' item='c' open='(' separator=',' close=')'>#{c}</foreach></if>"
            + "</where> GROUP BY sub_app_key, UPPER(pub_code) ORDER BY overstockQuantity DESC, subAppKey, pubCode</script>";

    /**
     * Returns every group, largest backlog first, then by subAppKey and pubCode.
     */
    @Select(OVERSTOCK_SUB_PUB)
    List<MessageOverstockSubPubDTO> queryOverstockMessageDetailsInfo(@Param("q") QMessageMonitorDTO query);

    /**
     * The IPage first argument lets MyBatis-Plus pagination add the count and limit to the shared
     * SQL; rows and total come back in the returned page.
     */
    @Select(OVERSTOCK_SUB_PUB)
    IPage<MessageOverstockSubPubDTO> queryOverstockPage(IPage<MessageOverstockSubPubDTO> page, @Param("q") QMessageMonitorDTO query);
}
