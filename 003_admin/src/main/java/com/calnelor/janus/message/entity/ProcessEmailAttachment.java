/*
 * One attachment file of the email node named by processEmailId, inside the set named by
 * processSetId. isValid and isLock flag its state, and creator and modifier with their times
 * record who changed it.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 邮件附件
 */
@Data
public class ProcessEmailAttachment implements Serializable {

    @TableId
    private String id;
    private String processSetId;
    /**
     * Holds the id of the owning ProcessEmail, which itself keeps these rows only in its
     * non-column attachments list.
     */
    private String processEmailId;
    private String fileName;
    /** 附件存储地址 */
    private String fileUrl;
    /** 1 有效 */
    private Integer isValid;
    /** 1 锁定 0 启用 */
    private Integer isLock;
    private String creator;
    private Instant createdTime;
    private String modifier;
    private Instant modifiedTime;

    /**
     * Builds a row by copying same-named, type-compatible properties from the DTO. Fields the DTO
     * lacks stay null.
     */
    public static ProcessEmailAttachment of(ProcessEmailAttachmentDTO dto) {
        ProcessEmailAttachment row = new ProcessEmailAttachment();
        BeanUtils.copyProperties(dto, row);
        return row;
    }
}
