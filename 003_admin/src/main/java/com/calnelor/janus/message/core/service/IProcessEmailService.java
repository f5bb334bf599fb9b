/*
 * Service contract for ProcessEmail records. It inherits MyBatis-Plus IService CRUD and adds one
 * paged lookup that filters by a ProcessEmailDTO and wraps the page in PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessEmailService extends IService<ProcessEmail> {

    PageUtils find(QueryPage queryPage, ProcessEmailDTO query);
}
