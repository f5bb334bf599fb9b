/*
 * Supplies the shared string id for entities that extend it, such as GroupPostingTask.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;

/**
 * 实体基类
 */
@Data
public class BaseEntity implements Serializable {

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the id on insert when it is null.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
}
