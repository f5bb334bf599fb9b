/*
 * Binds a REST channel node of a process set; only url is validated, so method and headers may
 * arrive null, and headers stays unparsed JSON text.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.time.Instant;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * REST 调用处理节点
 */
@Data
public class ProcessRestDTO {
    private String id;
    private String processSetId;
    private Integer processSeq;
    @NotBlank(message = "url不能为空")
    private String url;
    /** GET / POST ... */
    private String method;
    /** 请求头（JSON） */
    private String headers;
    private Instant createdTime;
    private Instant modifiedTime;
}
