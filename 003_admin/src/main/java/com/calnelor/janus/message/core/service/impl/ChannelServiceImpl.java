/*
 * Manages channel records. It provides a filtered paged search, a bulk add that writes one copy of
 * a channel per requested environment inside one transaction, and a check for whether a code has
 * any unlocked row.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IChannelService;
import com.calnelor.janus.message.entity.Channel;
import com.calnelor.janus.message.mapper.ChannelMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChannelServiceImpl extends ServiceImpl<ChannelMapper, Channel> implements IChannelService {

    @Override
    public PageUtils queryPage(QueryPage queryPage, Channel query) {
        // Code and name match as substrings, and env is upper-cased before an exact match. is_lock
        // is filtered only when the query supplies it, and newest ids come first.
        QueryWrapper<Channel> wrapper = new QueryWrapper<Channel>()
                .like(StringUtils.isNotBlank(query.getCode()), "code", query.getCode())
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .eq(StringUtils.isNotBlank(query.getEnv()), "env", StringUtils.upperCase(query.getEnv()))
                .eq(query.getIsLock() != null, "is_lock", query.getIsLock())
                .orderByDesc("id");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void add(Channel channel, List<String> envList) {
        // With envList of dev and prod, the same channel is saved twice, as DEV and PROD. Any
        // failed save rolls back all of them, an empty list saves nothing, and a null list throws.
        for (String env : envList) {
            Channel row = XBeanUtils.copyBeanNoException(channel, Channel.class);
            // Clearing the copied id makes each save an insert of a new row.
            row.setId(null);
            row.setEnv(env.toUpperCase());
            if (row.getIsLock() == null) {
                row.setIsLock(0);
            }
            save(row);
        }
    }

    @Override
    public boolean checkChannelValid(String code) {
        // Returns true when any environment has an unlocked row with this code.
        return count(new QueryWrapper<Channel>().eq("code", code).eq("is_lock", 0)) > 0;
    }
}
