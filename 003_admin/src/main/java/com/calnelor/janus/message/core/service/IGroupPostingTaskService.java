/*
 * Service contract for group posting tasks; it adds only a paged query filtered by
 * QGroupPostingTaskDTO to the generic IService operations.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QGroupPostingTaskDTO;
import com.calnelor.janus.message.entity.GroupPostingTask;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IGroupPostingTaskService extends IService<GroupPostingTask> {

    PageUtils queryPage(QueryPage<GroupPostingTask> queryPage, QGroupPostingTaskDTO query);
}
