/*
 * Request for sending one email. Only receivers carries a Bean Validation constraint, so a null or
 * empty list is rejected when validation runs, while every other field, cc included, may be null.
 */
package com.syletec.message.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotEmpty;

/**
 * 发送邮件参数：给出模版代码（及模版参数）或直接给出主题和内容
 */
@Data
public class EmailContentReq {

    @ApiModelProperty("应用ID")
    private Long appId;

    @ApiModelProperty(value = "收件人", required = true)
    @NotEmpty
    private List<String> receivers;

    @ApiModelProperty("抄送")
    private List<String> cc;

    @ApiModelProperty("邮件模版代码，为空时使用 subject/content")
    private String templateCode;

    @ApiModelProperty("模版参数")
    private Map<String, String> templateParams;

    @ApiModelProperty("邮件主题")
    private String subject;

    @ApiModelProperty("邮件内容")
    private String content;
}
