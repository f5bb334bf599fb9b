/*
 * One audit entry of an admin operation: who did it, the class and method called, the parameters
 * as JSON, the run time in milliseconds, the client ip and when.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.Date;

import lombok.Data;

/**
 * 系统日志
 */
@Data
public class SysLog {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    /** 操作人 */
    private String username;
    /** 操作 */
    private String operation;
    /** 请求方法 类名.方法名 */
    private String method;
    /** 请求参数 JSON */
    private String params;
    /** 执行时长(毫秒) */
    private Long time;
    private String ip;
    private Date createDate;
}
