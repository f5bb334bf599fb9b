/*
 * Binds an email channel node of a process set for saving; @NotBlank rejects a processSetId that
 * is null, empty or only whitespace, while receivers, template and content fields are all optional
 * text.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 邮件处理节点
 */
@Data
public class ProcessEmailDTO {
    private String id;
    @NotBlank(message = "消息处理集合不能为空")
    private String processSetId;
    private Integer processSeq;
    private String templateCode;
    /** 邮箱，换行分隔 */
    private String emails;
    private String emailsExtractRule;
    private String templateParamExtractRuleJson;
    private String content;
}
