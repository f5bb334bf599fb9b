/*
 * Service contract for stored messages: a paged query filtered by QMessageDTO, and a
 * single-message lookup by id and creation date. Parsing the date in that lookup can throw
 * ParseException.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.uitls.PageUtils;

import java.text.ParseException;

public interface IMessageService extends IService<Message> {

    PageUtils queryPage(QueryPage<Message> queryPage, QMessageDTO query);

    /** 按消息 ID 和创建日期取一条消息 */
    Result<Message> queryMessageContent(QueryMessageDTO queryMessageDTO) throws ParseException;
}
