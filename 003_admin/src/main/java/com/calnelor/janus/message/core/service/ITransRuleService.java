/*
 * Service contract for transformation rules. It offers inherited MyBatis-Plus CRUD, a paged search
 * by TransRuleDTO returned as PageUtils, deletion by string id, and a cache reload trigger.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 转换规则
 */
public interface ITransRuleService extends IService<TransRule> {

    PageUtils find(QueryPage queryPage, TransRuleDTO query);

    void deleteById(String id);

    /** 通知各实例重载转换规则缓存 */
    void refreshCache();
}
