package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.TagDetail;

import java.util.List;

/**
 * 消息标签规则对应的标签
 */
public interface ITagDetailService extends IService<TagDetail> {

    /** 规则下 is_valid 为 isValid 的标签 */
    List<TagDetail> findByRuleId(String ruleId, int isValid);
}
