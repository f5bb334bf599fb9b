/*
 * Pages email receiver records for admin screens and signals other processes to refresh their
 * cache. find filters by process set id and process email id exactly, and by an email substring,
 * newest first. refreshCache only publishes on the Redis cache-removal topic and writes nothing,
 * so callers invoke it after changing receivers.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailReceiverDTO;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
import com.calnelor.janus.message.mapper.ProcessEmailReceiverMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ProcessEmailReceiverServiceImpl extends ServiceImpl<ProcessEmailReceiverMapper, ProcessEmailReceiver> implements IProcessEmailReceiverService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private RedisMQPropertie redisMQPropertie;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessEmailReceiverDTO query) {
        // The set id and email id must match exactly, while email uses LIKE, so part of an address
        // is enough. Blank values are skipped, and with all three blank every receiver is paged.
        IPage<ProcessEmailReceiver> page = page(queryPage.getPageDTO(), Wrappers.<ProcessEmailReceiver>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessEmailReceiver::getProcessSetId, query.getProcessSetId())
                .eq(StringUtils.isNotBlank(query.getProcessEmailId()), ProcessEmailReceiver::getProcessEmailId, query.getProcessEmailId())
                .like(StringUtils.isNotBlank(query.getEmail()), ProcessEmailReceiver::getEmail, query.getEmail())
                .orderByDesc(ProcessEmailReceiver::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public void refreshCache() {
        // The payload string selects which cache listeners drop, and it must equal the name those
        // listeners check.
        stringRedisTemplate.convertAndSend(redisMQPropertie.getRemoveCacheTopicName(), "processEmailReceiver");
    }
}
