/*
 * For most constants the stored code is the lower-case name, but CONTAINS is stored as "lk" and
 * HAS_ATTR as "hasAttr", so matching a stored value needs getCode and not name().
 */
package com.calnelor.janus.shooter.core.enums;

/**
 * 过滤运算符，code 即 TagFilter.operator 中保存的值
 */
public enum OperatorEnum {
    EQ("eq"),
    GT("gt"),
    GTE("gte"),
    LT("lt"),
    LTE("lte"),
    REGEX("regex"),
    /** like：字符串包含或数组包含元素 */
    CONTAINS("lk"),
    HAS_ATTR("hasAttr");

    private final String code;

    OperatorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
