/*
 * Message body field entry. The two-argument constructor sets path and example value, leaving
 * describe null to be set later.
 */
package com.calnelor.janus.message.admin.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息体字段：路径、示例值与描述
 */
@Data
@NoArgsConstructor
public class FieldCheckDto {
    /** 字段路径，如 a/b */
    private String path;
    /** 示例值 */
    private String deValue;
    /** 描述 */
    private String describe;

    public FieldCheckDto(String path, String deValue) {
        this.path = path;
        this.deValue = deValue;
    }
}
