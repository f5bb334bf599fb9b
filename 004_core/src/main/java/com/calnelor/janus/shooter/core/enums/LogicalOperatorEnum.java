/*
 * Joins a filter to the folded result of the filters sorted before it; "(a AND b) OR c" is worked
 * out left to right.
 */
package com.calnelor.janus.shooter.core.enums;

/**
 * 过滤条件之间的逻辑运算符
 */
public enum LogicalOperatorEnum {
    AND("AND"),
    OR("OR");

    private final String code;

    LogicalOperatorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
