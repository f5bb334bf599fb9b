/*
 * Maps thread_pool_monitor, marked read-only, holding one reported snapshot of a named thread pool
 * on one app instance. It records configured core and maximum sizes next to current pool size,
 * active threads, queue length and completed tasks.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 各服务实例上报的线程池状态（只读）
 */
@Data
@TableName("thread_pool_monitor")
public class ThreadPoolMonitor {

    /**
     * Generated by the database on insert (IdType.AUTO).
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String appName;

    private String ip;

    private String poolName;

    private Integer corePoolSize;

    private Integer maximumPoolSize;

    private Integer poolSize;

    private Integer activeCount;

    private Integer queueSize;

    private Long completedTaskCount;

    private Date createdTime;
}
