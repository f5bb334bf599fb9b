/*
 * Answers admin queries over message trace records: a filtered page newest first, all traces of
 * one message grouped by app key, and all traces sharing a business number. It also passes
 * message-body lookups through to IMessageService. That pass-through turns the service's date
 * parse failure into an invalid-param result, so callers here never see the checked exception.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.mapper.MessageTraceMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageTraceServiceImpl extends ServiceImpl<MessageTraceMapper, MessageTrace> implements IMessageTraceService {

    @Autowired
    private IMessageService messageService;

    @Override
    public PageUtils queryPage(QueryPage<MessageTrace> queryPage, QMessageTraceDTO query) {
        // Null or blank filters add no condition. The created_time bounds are inclusive at both
        // ends.
        QueryWrapper<MessageTrace> wrapper = new QueryWrapper<MessageTrace>()
                .eq(query.getMessageId() != null, "message_id", query.getMessageId())
                .eq(StringUtils.isNotBlank(query.getBusinessNo()), "business_no", query.getBusinessNo())
                .eq(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .ge(query.getStartTime() != null, "created_time", query.getStartTime())
                .le(query.getEndTime() != null, "created_time", query.getEndTime())
                .orderByDesc("created_time");
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }

    @Override
    public Map<String, List<MessageTrace>> traceByMessageId(Long messageId) {
        // Ordering by created_time and then id fixes the order inside each group. LinkedHashMap
        // keeps groups in the order of their first trace, so the earliest app key comes first. A
        // null app key is grouped under the empty string because groupingBy rejects null keys.
        List<MessageTrace> traces = list(new QueryWrapper<MessageTrace>().eq("message_id", messageId).orderByAsc("created_time", "id"));
        return traces.stream().collect(Collectors.groupingBy(t -> Objects.toString(t.getAppKey(), ""),
                LinkedHashMap::new, Collectors.toList()));
    }

    @Override
    public List<MessageTrace> traceByThirdId(String thirdId) {
        // thirdId is matched against business_no. Sorting by message_id first keeps each message's
        // traces together, in time order.
        return list(new QueryWrapper<MessageTrace>().eq("business_no", thirdId).orderByAsc("message_id", "created_time", "id"));
    }

    @Override
    public Result queryMessageContent(QueryMessageDTO queryMessageDTO) {
        // Only ParseException is caught here; the message service's not-found result is returned
        // unchanged.
        try {
            return messageService.queryMessageContent(queryMessageDTO);
        } catch (ParseException e) {
            return Result.invalidParam("消息创建时间格式错误");
        }
    }
}
