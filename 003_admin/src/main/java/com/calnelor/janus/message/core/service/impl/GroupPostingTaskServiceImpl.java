/*
 * Paged search over group posting tasks that filters by name substring, exact channel and status,
 * with the newest created tasks first.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QGroupPostingTaskDTO;
import com.calnelor.janus.message.core.service.IGroupPostingTaskService;
import com.calnelor.janus.message.entity.GroupPostingTask;
import com.calnelor.janus.message.mapper.GroupPostingTaskMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class GroupPostingTaskServiceImpl extends ServiceImpl<GroupPostingTaskMapper, GroupPostingTask> implements IGroupPostingTaskService {

    @Override
    public PageUtils queryPage(QueryPage<GroupPostingTask> queryPage, QGroupPostingTaskDTO query) {
        // Each condition applies only when it is supplied: name and channel when non-blank, status
        // when not null.
        QueryWrapper<GroupPostingTask> wrapper = new QueryWrapper<GroupPostingTask>()
                .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                .eq(StringUtils.isNotBlank(query.getChannel()), "channel", query.getChannel())
                .eq(query.getStatus() != null, "status", query.getStatus())
                .orderByDesc("created_time");
        // The page request comes from QueryPage, and the MyBatis-Plus page result is wrapped in
        // PageUtils.
        return new PageUtils(page(queryPage.getPageDTO(), wrapper));
    }
}
