package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 角色列表查询条件
 */
@Data
public class RoleQueryDto {
    /** 角色名，模糊匹配 */
    private String name;
    /** 创建人ID */
    private String creator;
}
