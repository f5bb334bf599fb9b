/*
 * Carries one evaluated condition's result, together with its sortNum and logical code, for
 * folding.
 */
package com.calnelor.janus.shooter.core.filter;

import lombok.Data;

@Data
public class LogicalMatchResult {
    private String logicalCode;
    private Integer sortNum;
    private Boolean matchResult;
}
