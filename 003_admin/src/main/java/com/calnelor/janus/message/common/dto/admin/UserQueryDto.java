package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 系统用户列表查询条件
 */
@Data
public class UserQueryDto {
    /** 用户名，模糊匹配 */
    private String username;
    /** 创建人ID */
    private String creator;
}
