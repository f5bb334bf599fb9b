/*
 * Turns a filter's attrType into the Java type its value is compared as: int gives a Long, decimal
 * gives a BigDecimal, and anything else keeps the raw String.
 */
package com.calnelor.janus.shooter.core.enums;

import java.math.BigDecimal;

/**
 * 过滤属性类型：int string decimal，决定属性值以何种类型参与比较
 */
public enum AttrTypeEnum {
    INT("int"),
    STRING("string"),
    DECIMAL("decimal");

    private final String code;

    AttrTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 按属性类型转换属性值；类型为空或未知时按字符串比较
     */
    public static Object convert(String attrVal, String attrType) {
        if (attrVal == null) {
            return null;
        }
        // The type code matches regardless of case, and the value is trimmed first; text such as
        // "12.5" under int makes Long.valueOf throw NumberFormatException instead of returning
        // null.
        if (INT.code.equalsIgnoreCase(attrType)) {
            return Long.valueOf(attrVal.trim());
        }
        if (DECIMAL.code.equalsIgnoreCase(attrType)) {
            return new BigDecimal(attrVal.trim());
        }
        // String values are not trimmed, so " PAID" keeps its space.
        return attrVal;
    }
}
