/*
 * One sent template message: the account appid, the recipient openid, the template id, the data as
 * JSON, the link, the send time and the result text.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 模板消息发送记录
 */
@Data
public class WxTemplateMsgLog implements Serializable {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private String appid;
    /** 接收者openid */
    private String toUser;
    private String templateId;
    /** 模板数据，JSON */
    private String data;
    private String url;
    private Date sendTime;
    /** 发送结果 */
    private String sendResult;
}
