/*
 * Lombok data class with the same template fields as EmailTemplateReq plus tenantId, and no
 * validation or logic.
 */
package com.syletec.message.model;

import lombok.Data;

/**
 * 邮件模版
 */
@Data
public class EmailTemplateDTO {

    private Long id;

    private Long appId;

    private Long tenantId;

    private String templateCode;

    private String templateName;

    private Integer templateType;

    private String templateContent;

    private String remark;
}
