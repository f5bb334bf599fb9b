package com.calnelor.janus.message.admin.dto;

import lombok.Data;

/**
 * 修改密码表单
 */
@Data
public class PasswordForm {
    /** 原密码 */
    private String password;
    /** 新密码 */
    private String newPassword;
}
