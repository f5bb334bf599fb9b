/*
 * Lombok data class with no logic of its own: it holds a bare rule id where MsgTagZkData holds a
 * whole TagRule.
 */
package com.calnelor.janus.shooter.core.entity;

import lombok.Data;

import java.util.List;

/**
 * 一次打标的目标：规则ID、过滤条件、标签
 */
@Data
public class ShooterTarget {

    private String ruleId;

    private List<TagFilter> filters;

    private List<TagRuleTag> tags;

}
