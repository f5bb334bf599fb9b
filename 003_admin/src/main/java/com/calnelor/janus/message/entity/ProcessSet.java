/*
 * One processing flow attached to a subscription through subscriptionTagId. Its nodes (ProcessSms,
 * ProcessEmail, ProcessRest, ProcessFilter, ProcessTag, ProcessTrans) point back to it by
 * processSetId and are ordered by processSeq.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * 消息处理集合（一个订阅的处理流程）
 */
@Data
public class ProcessSet implements Serializable {

    @TableId
    private String id;
    private String name;
    /** SMS / EMAIL / REST */
    private String type;
    /**
     * Holds the id of the SubscriptionTag whose messages this flow handles.
     */
    private String subscriptionTagId;
    private String remark;
    private Instant createdTime;
    private Instant modifiedTime;

    /**
     * Copies same-named, type-compatible properties from the DTO into a new set. The nodes are
     * separate rows and are not created here.
     */
    public static ProcessSet of(ProcessSetDTO dto) {
        ProcessSet set = new ProcessSet();
        BeanUtils.copyProperties(dto, set);
        return set;
    }
}
