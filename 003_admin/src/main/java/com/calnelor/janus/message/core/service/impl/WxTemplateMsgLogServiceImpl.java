/*
 * Pages the template-message send log, filtered by exact appid, recipient and template id.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TemplateMsgLogQuery;
import com.calnelor.janus.message.entity.WxTemplateMsgLog;
import com.calnelor.janus.message.mapper.WxTemplateMsgLogMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 模板消息发送记录
 */
@Service
public class WxTemplateMsgLogServiceImpl extends ServiceImpl<WxTemplateMsgLogMapper, WxTemplateMsgLog> {

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, TemplateMsgLogQuery query) {
        // Each filter applies only when its value is non-blank, so a query with none of them
        // returns every log row, highest id first. None of these filters is a substring match.
        IPage<WxTemplateMsgLog> page = this.page(queryPage.getPageDTO(), Wrappers.<WxTemplateMsgLog>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getAppid()), WxTemplateMsgLog::getAppid, query.getAppid())
                .eq(StringUtils.isNotBlank(query.getToUser()), WxTemplateMsgLog::getToUser, query.getToUser())
                .eq(StringUtils.isNotBlank(query.getTemplateId()), WxTemplateMsgLog::getTemplateId, query.getTemplateId())
                .orderByDesc(WxTemplateMsgLog::getId));
        return new PageUtils(page);
    }
}
