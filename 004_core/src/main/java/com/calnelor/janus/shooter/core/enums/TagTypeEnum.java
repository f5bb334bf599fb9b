/*
 * The Integer code is what TagRuleTag.tagType holds; the tests set it through getCode.
 */
package com.calnelor.janus.shooter.core.enums;

/**
 * 标签类型 1：属性；2：枚举；3：值；4：属性值按日期表达式转为时间戳
 */
public enum TagTypeEnum {
    ATTR(1),
    ENUMS(2),
    VAL(3),
    ATTR_DATE_TIME(4);

    private final Integer code;

    TagTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
