/*
 * Service contract for ProcessRest records, combining inherited MyBatis-Plus CRUD with a paged
 * search driven by a ProcessRestDTO and returned as PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessRestService extends IService<ProcessRest> {

    PageUtils find(QueryPage queryPage, ProcessRestDTO query);
}
