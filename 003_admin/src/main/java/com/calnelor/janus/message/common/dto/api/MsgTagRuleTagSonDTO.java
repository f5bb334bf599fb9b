/*
 * One value of an enumeration tag: code and value.
 */
package com.calnelor.janus.message.common.dto.api;

import lombok.Data;

/**
 * 枚举标签的一个取值
 */
@Data
public class MsgTagRuleTagSonDTO {
    private String tagCode;
    private String tagCodeVal;
}
