/*
 * One message template of the official account named by appid, holding the platform's templateId,
 * a local name, title, content, example, industries, an optional link, an enabled flag and the
 * update time.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 公众号消息模板
 */
@Data
public class WxMsgTemplate implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String appid;
    /** 公众号模板ID */
    private String templateId;
    /** 后台使用的模板名称，同步新增时取模板标题 */
    private String name;
    private String title;
    private String content;
    private String example;
    private String primaryIndustry;
    private String deputyIndustry;
    /** 点击跳转链接 */
    private String url;
    /** 是否启用 */
    private Boolean status;
    private Date updateTime;
}
