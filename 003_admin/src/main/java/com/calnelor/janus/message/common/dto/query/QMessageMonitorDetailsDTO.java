/*
 * Filters for one subscriber's backlog detail on one business over a time range.
 */
package com.calnelor.janus.message.common.dto.query;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 某订阅方某 pub 的积压明细（按分钟）
 */
@Data
public class QMessageMonitorDetailsDTO {

    private String subAppKey;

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
