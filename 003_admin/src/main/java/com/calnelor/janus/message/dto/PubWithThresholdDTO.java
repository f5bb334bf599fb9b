/*
 * Pairs a pub code with its backlog alarm limits: the statistics window, backlog quantity, backlog
 * ratio and ack ratio.
 */
package com.calnelor.janus.message.dto;

import lombok.Data;

/**
 * pub 及其积压告警阈值
 */
@Data
public class PubWithThresholdDTO {

    private String pubCode;

    /** 统计时间范围（分钟） */
    private Long timeRange;

    private Long overStockQuantityLimit;

    private Long overStockRatioLimit;

    private Long ackRatioLimit;
}
