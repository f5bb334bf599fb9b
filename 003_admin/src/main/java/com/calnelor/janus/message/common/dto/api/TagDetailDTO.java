/*
 * One tag of a tag rule with its type and coding fields.
 */
package com.calnelor.janus.message.common.dto.api;

import java.util.List;

import lombok.Data;

/**
 * 规则的一个标签；枚举标签的各取值在 vals 中
 */
@Data
public class TagDetailDTO {
    private String id;
    private String ruleId;
    private String tagKey;
    private String tagName;
    /** 1：属性；2：枚举；3：值 */
    private Integer tagType;
    private String tagCode;
    private String tagCodeVal;
    private String dateTimePattern;
    private String remark;
    /**
     * Holds the values of an enumeration tag; other tag types may leave it null.
     */
    private List<MsgTagRuleTagSonDTO> vals;
}
