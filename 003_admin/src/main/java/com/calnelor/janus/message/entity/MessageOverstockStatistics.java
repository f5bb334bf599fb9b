/*
 * Maps one row of message_overstock_statistics, holding one subscribing app and pubCode for one
 * minute (statTime). overstockQuantity is the minute's peak backlog, while the three quantity
 * fields carry that minute's counts. Equality includes the BaseEntity fields because of callSuper
 * = true.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 按分钟汇总的订阅积压统计
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("message_overstock_statistics")
public class MessageOverstockStatistics extends BaseEntity {

    private String subAppKey;

    private String pubCode;

    /** 统计分钟 */
    private Date statTime;

    /** 该分钟内最大积压量 */
    private Integer overstockQuantity;

    private Integer pubQuantity;

    private Integer pullQuantity;

    private Integer ackQuantity;

    private Date createdTime;
}
