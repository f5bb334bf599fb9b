/*
 * Carries the editable descriptive and delay fields of a business, located by a required id;
 * appKey and pubCode cannot change through it.
 */
package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改业务
 */
@Data
public class PubModifyDTO {
    @NotBlank(message = "ID不能为空")
    private String id;
    private String description;
    private String requestBodyExample;
    private String requestBodyDesc;
    private String requestHeaders;
    private String routers;
    private String warnThreshold;
    private Integer delayMsg;
    private String delayUnit;
    private Integer delayPeriod;
}
