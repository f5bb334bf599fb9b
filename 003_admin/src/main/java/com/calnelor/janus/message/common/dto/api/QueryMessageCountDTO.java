/*
 * Optional filters for counting sent and consumed messages by app, business and time range.
 */
package com.calnelor.janus.message.common.dto.api;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 消息发送/消费统计条件（时间可只给日期）
 */
@Data
public class QueryMessageCountDTO {

    private String pubAppKey;

    private String subAppKey;

    private String pubCode;

    /**
     * Binds either yyyy-MM-dd HH:mm:ss or a bare yyyy-MM-dd, the latter giving midnight of that
     * day; endTime follows the same rule.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date endTime;
}
