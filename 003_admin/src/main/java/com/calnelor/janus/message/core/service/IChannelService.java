/*
 * Service contract for channels: paged queries, creation of one row for each listed environment,
 * and a validity check by code.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.Channel;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface IChannelService extends IService<Channel> {

    PageUtils queryPage(QueryPage queryPage, Channel query);

    /** 每个环境一条渠道 */
    void add(Channel channel, List<String> envList);

    /** 渠道存在且已启用 */
    boolean checkChannelValid(String code);
}
