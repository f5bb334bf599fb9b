/*
 * Carries a tag rule as one unit: its own fields, a tree of filter conditions and the tags it
 * produces.
 */
package com.calnelor.janus.message.common.dto.api;

import com.calnelor.janus.message.common.dto.admin.TagFilterRuleDTO;

import java.time.Instant;
import java.util.List;

import lombok.Data;

/**
 * 标签规则：过滤条件树 + 标签
 */
@Data
public class TagRuleDTO {
    private String id;
    private String projectId;
    private String requestName;
    private String remark;
    private Integer isLock;
    private Instant createdTime;
    private Instant modifiedTime;
    /**
     * Top-level filter nodes; each may hold children recursively.
     */
    private List<TagFilterRuleDTO> tagFilters;
    private List<TagDetailDTO> tagDetails;
}
