/*
 * Attachment record holding the original file name, suffix, storage ID, access URL and creation
 * time. Lombok generates the accessors.
 */
package com.calnelor.janus.message.admin.dto;

import java.util.Date;

import lombok.Data;

/**
 * 附件信息
 */
@Data
public class EnclosureDTO {
    private Long id;
    /** 原文件名 */
    private String fileName;
    /** 后缀名 */
    private String suffixName;
    /** 文件存储ID */
    private String fileId;
    /** 访问地址 */
    private String httpUrl;
    private Date createdTime;
}
