/*
 * Janus username and token pair, with Lombok-generated accessors.
 */
package com.calnelor.janus.message.admin.dto;

import lombok.Data;

/**
 * Janus 登录用户
 */
@Data
public class UserInfoDto {
    private String username;
    private String token;
}
