/*
 * One admin user with a salted password hash, a lock flag and the creator's id. roleIdList is not
 * a column, and the role links are held as SysUserRole rows. Instances are serialized into
 * sessions, so the class and every field must stay serializable.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 系统用户（Shiro 的 principal，存于 Redis 会话中，须可序列化）
 */
@Data
public class SysUser implements Serializable {
    /**
     * The fixed value lets session data serialized by one build be read by another, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;
    private String username;
    /** Sha256Hash(密码, salt) 的十六进制 */
    private String password;
    /**
     * The hash in password depends on this salt, so both must be changed together or existing
     * logins fail.
     */
    private String salt;
    /** 创建人ID */
    private String creator;
    /** 1 锁定，0 启用 */
    private Integer isLock;
    /** 角色ID列表 */
    @TableField(exist = false)
    private List<String> roleIdList;
}
