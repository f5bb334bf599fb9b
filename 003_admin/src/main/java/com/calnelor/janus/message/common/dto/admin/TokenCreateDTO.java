/*
 * Carries a new app; only appKey is required, other fields optional.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 创建应用
 */
@Data
public class TokenCreateDTO {
    @NotBlank(message = "appKey不能为空")
    private String appKey;
    private String remark;
    private String creator;
    private String callbackUrl;
}
