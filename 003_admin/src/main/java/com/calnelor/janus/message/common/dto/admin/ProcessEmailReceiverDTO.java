/*
 * One receiver address of an email node, tied by processSetId and processEmailId; validation
 * rejects a blank email.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 邮件接收者邮箱
 */
@Data
public class ProcessEmailReceiverDTO {
    private String id;
    private String processSetId;
    private String processEmailId;
    @NotBlank(message = "邮箱不能为空")
    private String email;
    private Integer isValid;
    private Integer isLock;
}
