/*
 * Recursive tag filter node: inherits fields from FilterRuleDetailDto and nests children; equals
 * and hashCode include inherited fields.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 标签过滤条件树节点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TagFilterRuleDTO extends FilterRuleDetailDto {
    private List<TagFilterRuleDTO> children;
}
