/*
 * One recipient email address for the email node named by processEmailId, stored as its own row
 * with validity and lock flags and audit fields, alongside the node's newline-separated emails
 * text.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 邮件接收者邮箱
 */
@Data
public class ProcessEmailReceiver implements Serializable {

    @TableId
    private String id;
    private String processSetId;
    /**
     * Holds the id of the owning ProcessEmail. processSetId repeats the set, so both must agree.
     */
    private String processEmailId;
    private String email;
    /** 1 有效 */
    private Integer isValid;
    /** 1 锁定 0 启用 */
    private Integer isLock;
    private String creator;
    private Instant createdTime;
    private String modifier;
    private Instant modifiedTime;

    /**
     * Copies same-named, type-compatible properties from the DTO into a new row. Fields the DTO
     * lacks stay null.
     */
    public static ProcessEmailReceiver of(ProcessEmailReceiverDTO dto) {
        ProcessEmailReceiver row = new ProcessEmailReceiver();
        BeanUtils.copyProperties(dto, row);
        return row;
    }
}
