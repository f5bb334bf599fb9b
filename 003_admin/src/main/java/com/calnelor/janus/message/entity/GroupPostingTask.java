/*
 * Maps a group-posting task row with its name, channel, template id, status and creation time; the
 * id comes from BaseEntity.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 群发任务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("group_posting_task")
public class GroupPostingTask extends BaseEntity {

    private String name;

    private String channel;

    private String templateId;

    /** 0 新建，GroupPostingTaskStatusEnum */
    private Integer status;

    private Date createdTime;
}
