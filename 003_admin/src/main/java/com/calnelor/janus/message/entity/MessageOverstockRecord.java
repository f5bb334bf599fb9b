/*
 * Maps one row of message_overstock_record, marked read-only, holding a per-minute snapshot for
 * one subscribing app and pubCode. It stores the backlog at recording time next to the previous
 * minute's publish, pull and acknowledgement counts.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 服务端按分钟记录的订阅积压快照（只读）
 */
@Data
@TableName("message_overstock_record")
public class MessageOverstockRecord {

    /**
     * Generated by the database on insert (IdType.AUTO); stays null until the row is saved.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String subAppKey;

    private String pubCode;

    /** 记录时的积压量 */
    private Integer overstockQuantity;

    /** 上一分钟的发布量 */
    private Integer pubQuantity;

    /** 上一分钟的拉取量 */
    private Integer pullQuantity;

    /** 上一分钟的回执量 */
    private Integer ackQuantity;

    private Date createdTime;
}
