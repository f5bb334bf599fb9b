/*
 * Recursive filter-condition node: inherits its fields from FilterRuleDetailDto and nests
 * children; equals and hashCode include inherited fields.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 接口过滤条件树节点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SubFilterRuleDTO extends FilterRuleDetailDto {
    private List<SubFilterRuleDTO> children;
}
