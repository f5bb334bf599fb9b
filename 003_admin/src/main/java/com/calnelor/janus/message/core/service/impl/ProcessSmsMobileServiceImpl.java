/*
 * Pages through stored process SMS mobile rows for the admin screens and tells listeners on a
 * Redis channel to drop their cached copy. find builds one query with optional filters and wraps
 * the resulting page. refreshCache only publishes a message and changes no data here.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
import com.calnelor.janus.message.mapper.ProcessSmsMobileMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ProcessSmsMobileServiceImpl extends ServiceImpl<ProcessSmsMobileMapper, ProcessSmsMobile> implements IProcessSmsMobileService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessSmsMobileDTO query) {
        // Each filter applies only when its DTO value is non-blank, so an empty DTO pages every
        // row. Set and SMS ids must match exactly, the mobile is a substring match, and the newest
        // created rows come first.
        IPage<ProcessSmsMobile> page = page(queryPage.getPageDTO(), Wrappers.<ProcessSmsMobile>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessSmsMobile::getProcessSetId, query.getProcessSetId())
                .eq(StringUtils.isNotBlank(query.getProcessSmsId()), ProcessSmsMobile::getProcessSmsId, query.getProcessSmsId())
                .like(StringUtils.isNotBlank(query.getMobile()), ProcessSmsMobile::getMobile, query.getMobile())
                .orderByDesc(ProcessSmsMobile::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public void refreshCache() {
        // Publishes the string processSmsMobile on the configured remove-cache channel; nothing is
        // cleared in this process itself.
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), "processSmsMobile");
    }
}
