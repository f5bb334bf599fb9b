/*
 * Holds one tag rule as it is loaded from zk. Lombok's equals and hashCode compare only tagRule,
 * filters and tags, and leave out the fields inherited from ZookeeperData.
 */
package com.calnelor.janus.shooter.core.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * zk 节点上的一条打标规则：规则本身、过滤条件和要打的标签
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MsgTagZkData extends ZookeeperData {

    private static final long serialVersionUID = 1L;

    private TagRule tagRule;

    private List<TagFilter> filters;

    private List<TagRuleTag> tags;

}
