/*
 * Binds one attachment of an email process node, tied by processSetId and processEmailId;
 * validation rejects a fileUrl that is null, empty or only whitespace.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 邮件附件
 */
@Data
public class ProcessEmailAttachmentDTO {
    private String id;
    private String processSetId;
    private String processEmailId;
    private String fileName;
    @NotBlank(message = "附件地址不能为空")
    private String fileUrl;
    private Integer isValid;
    private Integer isLock;
}
