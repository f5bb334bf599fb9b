/*
 * One local-cache refresh event: the cacheName that was refreshed, the instance ip that did it,
 * and when.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.util.Date;

/**
 * 本地缓存刷新历史
 */
@Data
public class RefreshCacheHistory {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String cacheName;
    /** 刷新的实例 */
    private String ip;
    private Date createdTime;
}
