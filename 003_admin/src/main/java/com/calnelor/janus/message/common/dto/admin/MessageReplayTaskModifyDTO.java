/*
 * Request to change a replay task, identified by id. Unlike the add request, it carries no
 * validation annotations.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.util.Date;

import lombok.Data;

/**
 * 修改回放任务
 */
@Data
public class MessageReplayTaskModifyDTO {

    private String id;

    private String name;

    private String subAppKey;

    private String pubCode;

    private Date startTime;

    private Date endTime;
}
