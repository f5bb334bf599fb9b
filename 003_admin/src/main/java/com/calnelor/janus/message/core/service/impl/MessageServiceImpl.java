/*
 * Serves admin lookups of stored messages through the inherited MyBatis-Plus service. One method
 * returns a filtered page of messages, newest first. The other fetches a single message by id,
 * limited to the calendar day it was created. Both build a QueryWrapper and pass it to the
 * inherited page or getOne call, and no state is kept between calls.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.mapper.MessageMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MessageServiceImpl extends ServiceImpl<MessageMapper, Message> implements IMessageService {

    @Override
    public PageUtils queryPage(QueryPage<Message> queryPage, QMessageDTO query) {
        // Each eq/ge/le condition is added only when its flag is true, so blank strings and null
        // times drop out. With every filter empty, the page covers all messages. Both created_time
        // bounds are inclusive.
        QueryWrapper<Message> wrapper = new QueryWrapper<Message>()
                .eq(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .eq(StringUtils.isNotBlank(query.getBusinessNo()), "business_no", query.getBusinessNo())
                .ge(query.getStartTime() != null, "created_time", query.getStartTime())
                .le(query.getEndTime() != null, "created_time", query.getEndTime())
                .orderByDesc("created_time");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public Result<Message> queryMessageContent(QueryMessageDTO queryMessageDTO) throws ParseException {
        // 消息按创建时间存放，先按创建日期限定范围再按 ID 取
        Date day = new SimpleDateFormat(DateTimeUtils.DATE_PATTERN).parse(queryMessageDTO.getCreatedTime());
        // The window runs from midnight of the parsed day up to, but not including, the next
        // midnight. An id that exists on a different day therefore finds nothing. A createdTime
        // that does not fit DATE_PATTERN throws ParseException to the caller before any query
        // runs.
        Message message = getOne(new QueryWrapper<Message>().eq("id", queryMessageDTO.getMessageId())
                .ge("created_time", day).lt("created_time", DateTimeUtils.addDays(day, 1)));
        return message == null ? Result.invalidParam("消息不存在") : Result.ok(message);
    }
}
