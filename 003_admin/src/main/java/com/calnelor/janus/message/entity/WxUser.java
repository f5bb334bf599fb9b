/*
 * One follower of the official account named by appid, with the follower's identifiers, profile
 * fields, subscription state, time and scene, and tag ids as comma-separated text.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 公众号粉丝
 */
@Data
public class WxUser implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String appid;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private String language;
    private String remark;
    /** 是否关注 */
    private Boolean subscribe;
    private Date subscribeTime;
    /** 关注渠道 */
    private String subscribeScene;
    private String qrSceneStr;
    /** 标签id，逗号分隔 */
    private String tagidList;
}
