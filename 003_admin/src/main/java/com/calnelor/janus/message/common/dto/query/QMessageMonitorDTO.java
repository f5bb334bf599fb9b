/*
 * Filters for listing consumption backlog by subscriber, time range and a list of businesses.
 */
package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 消费积压查询条件
 */
@Data
public class QMessageMonitorDTO {

    private String subAppKey;

    /**
     * Accepts a full date time or a bare date, the latter parsed as midnight; endTime binds the
     * same way.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", fallbackPatterns = "yyyy-MM-dd")
    private Date endTime;

    /** 大写的 pubCode */
    private List<String> pubCodes;
}
