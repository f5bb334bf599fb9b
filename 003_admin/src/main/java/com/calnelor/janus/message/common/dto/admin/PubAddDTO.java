/*
 * Carries a new business definition; appKey and pubCode must be non-blank, every other field is
 * optional.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 新增业务
 */
@Data
public class PubAddDTO {
    @NotBlank(message = "appKey不能为空")
    private String appKey;
    @NotBlank(message = "pubCode不能为空")
    private String pubCode;
    private String description;
    private String requestBodyExample;
    private String requestBodyDesc;
    private String requestHeaders;
    private String routers;
    private String warnThreshold;
    private String messageSource;
    /**
     * Delay fields are bound as given, with no validation, so any of the three may be null.
     */
    private Integer delayMsg;
    private String delayUnit;
    private Integer delayPeriod;
}
