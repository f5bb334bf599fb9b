/*
 * Unlike SmsTemplateDTO, this class has no validation annotations, so a blank code, name or
 * content reaches whatever handles the request unchecked; id is the only field without a Swagger
 * description.
 */
package com.syletec.message.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 邮件模版新增/修改参数，也用作检索条件；id 为空时新增
 */
@Data
public class EmailTemplateReq {

    private Long id;

    @ApiModelProperty("应用ID")
    private Long appId;

    @ApiModelProperty("模版代码")
    private String templateCode;

    @ApiModelProperty("模版名称")
    private String templateName;

    @ApiModelProperty("模版类型 1：普通邮件")
    private Integer templateType;

    @ApiModelProperty("模版内容，参数写作 ${name}")
    private String templateContent;

    @ApiModelProperty("备注")
    private String remark;
}
