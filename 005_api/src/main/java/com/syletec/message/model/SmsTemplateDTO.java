/*
 * SMS template model checked by Bean Validation: only name and content are @NotBlank, so
 * whitespace-only values fail there, while code, type and the flags may be null.
 */
package com.syletec.message.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 短信模版
 */
@Data
public class SmsTemplateDTO {

    private Long id;

    @ApiModelProperty("应用ID")
    private Long appId;

    @ApiModelProperty("租户ID")
    private Long tenantId;

    @ApiModelProperty("模版代码")
    private String code;

    @ApiModelProperty(value = "模版名称", required = true)
    @NotBlank
    private String name;

    @ApiModelProperty("模版类型 1：验证码；2：通知；3：推广")
    private Integer type;

    @ApiModelProperty(value = "模版内容，参数写作 ${name}", required = true)
    @NotBlank
    private String content;

    /**
     * audited and enabled are Boolean wrappers, so null, meaning not given, is kept apart from
     * false.
     */
    @ApiModelProperty("是否已审核")
    private Boolean audited;

    @ApiModelProperty("是否启用")
    private Boolean enabled;

    @ApiModelProperty("备注")
    private String remark;
}
