/*
 * Optional filters for listing followers by account and identity.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 粉丝列表查询条件
 */
@Data
public class WxUserQueryDto {
    private String appid;
    private String openid;
    /** 昵称，模糊匹配 */
    private String nickname;
}
