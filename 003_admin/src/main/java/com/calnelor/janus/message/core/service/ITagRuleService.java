/*
 * Service contract for tag rules. It offers inherited MyBatis-Plus CRUD, a paged search by
 * QTagRuleDTO returned as PageUtils, a save and a delete that both reach the rule's filters and
 * tags, and a lock switch through open.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.api.TagRuleDTO;
import com.calnelor.janus.message.common.dto.query.QTagRuleDTO;
import com.calnelor.janus.message.entity.TagRule;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 消息标签规则
 */
public interface ITagRuleService extends IService<TagRule> {

    PageUtils queryPage(QueryPage queryPage, QTagRuleDTO query);

    /** 保存规则，并以提交的过滤条件树和标签替换原有的 */
    void saveOrUpdate(TagRuleDTO dto);

    /** 删除规则及其过滤条件、标签 */
    void deleteById(String id);

    void open(String id, Integer isLock);
}
