/*
 * Optional filters for tracing messages by ID, business number, app, business and time range.
 */
package com.calnelor.janus.message.common.dto.query;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 消息轨迹查询条件
 */
@Data
public class QMessageTraceDTO {

    private Long messageId;

    private String businessNo;

    private String appKey;

    private String pubCode;

    /**
     * Accepts a full date time or a bare date, the latter parsed as midnight; endTime binds the
     * same way.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date endTime;
}
