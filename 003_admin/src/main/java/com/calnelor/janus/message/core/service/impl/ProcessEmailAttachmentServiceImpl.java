/*
 * Pages email attachment records for admin screens and signals other processes to refresh their
 * cache. find filters by process set id and process email id when they are given, newest first.
 * refreshCache only publishes a message on the Redis cache-removal topic and never touches the
 * database, so callers invoke it after their own writes.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.mapper.ProcessEmailAttachmentMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ProcessEmailAttachmentServiceImpl extends ServiceImpl<ProcessEmailAttachmentMapper, ProcessEmailAttachment> implements IProcessEmailAttachmentService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessEmailAttachmentDTO query) {
        // The lambda wrapper names columns by entity getter rather than by string. Blank ids add
        // no condition, so empty filters page every attachment.
        IPage<ProcessEmailAttachment> page = page(queryPage.getPageDTO(), Wrappers.<ProcessEmailAttachment>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessEmailAttachment::getProcessSetId, query.getProcessSetId())
                .eq(StringUtils.isNotBlank(query.getProcessEmailId()), ProcessEmailAttachment::getProcessEmailId, query.getProcessEmailId())
                .orderByDesc(ProcessEmailAttachment::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public void refreshCache() {
        // The payload string names the cache that listeners should drop, and it must equal the
        // name those listeners check.
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), "processEmailAttachment");
    }
}
