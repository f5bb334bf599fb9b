/*
 * Requests a new subscription of one app to another app's business; all three keys must be
 * non-blank.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 新增订阅（appKey 不带环境，按环境各建一条）
 */
@Data
public class SubTagAddDto {
    @NotBlank(message = "订阅appKey不能为空")
    private String subAppKey;
    @NotBlank(message = "发布appKey不能为空")
    private String pubAppKey;
    @NotBlank(message = "pubCode不能为空")
    private String pubCode;
}
