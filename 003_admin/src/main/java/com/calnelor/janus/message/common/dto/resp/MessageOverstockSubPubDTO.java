/*
 * Summarises one subscriber's backlog on one business over a period, counts as Integer and
 * percentage ratios as Double.
 */
package com.calnelor.janus.message.common.dto.resp;

import lombok.Data;

/**
 * 某订阅方在某 pub 上一段时间内的积压汇总
 */
@Data
public class MessageOverstockSubPubDTO {

    /** 大写的 pubCode */
    private String pubCode;

    private String subAppKey;

    /** 时间段内最大积压量 */
    private Integer overstockQuantity;

    private Integer pullQuantity;

    /** 积压率（%）= 积压量 / 发布量 */
    private Double overstockRatio;

    /** 回执率（%）= 回执量 / 拉取量 */
    private Double ackRatio;
}
