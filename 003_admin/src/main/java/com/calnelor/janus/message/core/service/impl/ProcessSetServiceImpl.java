/*
 * Reads process set records for admin screens. It offers a page filtered by subscription tag, type
 * and name substring, newest first, and a lookup by id. Both go straight through the inherited
 * MyBatis-Plus service, with no caching or side effects.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;
import com.calnelor.janus.message.core.service.IProcessSetService;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.mapper.ProcessSetMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 消息处理集合
 */
@Service
public class ProcessSetServiceImpl extends ServiceImpl<ProcessSetMapper, ProcessSet> implements IProcessSetService {

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessSetDTO query) {
        // Tag id and type must match exactly, while name is a substring match. Any blank filter is
        // skipped, so all-blank filters page every set.
        IPage<ProcessSet> page = page(queryPage.getPageDTO(), Wrappers.<ProcessSet>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getSubscriptionTagId()), ProcessSet::getSubscriptionTagId, query.getSubscriptionTagId())
                .eq(StringUtils.isNotBlank(query.getType()), ProcessSet::getType, query.getType())
                .like(StringUtils.isNotBlank(query.getName()), ProcessSet::getName, query.getName())
                .orderByDesc(ProcessSet::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public ProcessSet findById(String id) {
        // Returns null when no set has this id, so callers must check for it.
        return getById(id);
    }
}
