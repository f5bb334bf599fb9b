/*
 * Service contract for ProcessSms records, pairing inherited MyBatis-Plus CRUD with a paged search
 * driven by a ProcessSmsDTO and returned as PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessSmsService extends IService<ProcessSms> {

    PageUtils find(QueryPage queryPage, ProcessSmsDTO query);
}
