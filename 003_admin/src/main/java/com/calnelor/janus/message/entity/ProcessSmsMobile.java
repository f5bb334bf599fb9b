/*
 * One recipient phone number for the SMS node named by processSmsId, with validity and lock flags
 * and audit fields. It sits alongside the node's newline-separated mobiles text.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 短信接收者手机号
 */
@Data
public class ProcessSmsMobile implements Serializable {

    @TableId
    private String id;
    private String processSetId;
    /**
     * Holds the id of the owning ProcessSms. processSetId must name the same set as that node.
     */
    private String processSmsId;
    private String mobile;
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
    public static ProcessSmsMobile of(ProcessSmsMobileDTO dto) {
        ProcessSmsMobile row = new ProcessSmsMobile();
        BeanUtils.copyProperties(dto, row);
        return row;
    }
}
