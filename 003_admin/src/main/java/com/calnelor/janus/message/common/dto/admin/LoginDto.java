/*
 * Username and password submitted at login.
 */
package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 登录参数
 */
@Data
public class LoginDto {
    private String username;
    private String password;
}
