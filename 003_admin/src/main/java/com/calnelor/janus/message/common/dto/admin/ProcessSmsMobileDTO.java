/*
 * One receiver mobile of an SMS node, tied by processSetId and processSmsId; validation rejects a
 * blank mobile.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 短信接收者手机号
 */
@Data
public class ProcessSmsMobileDTO {
    private String id;
    private String processSetId;
    private String processSmsId;
    @NotBlank(message = "手机号不能为空")
    private String mobile;
    private Integer isValid;
    private Integer isLock;
}
