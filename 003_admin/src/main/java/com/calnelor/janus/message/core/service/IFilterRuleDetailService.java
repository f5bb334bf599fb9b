package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.FilterRuleDetail;

import java.util.List;

/**
 * 接口过滤规则的条件
 */
public interface IFilterRuleDetailService extends IService<FilterRuleDetail> {

    /** 规则下 is_lock 为 isLock 的条件 */
    List<FilterRuleDetail> findByRuleId(String ruleId, int isLock);

    /** 通知各实例重载过滤规则缓存 */
    void refreshCache();
}
