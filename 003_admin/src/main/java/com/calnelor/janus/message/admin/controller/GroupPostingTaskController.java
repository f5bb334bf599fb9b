/*
 * Provides admin endpoints for group-posting tasks under /admin/groupPostingTask: paged listing,
 * creation, update and revocation. Create and update first validate the channel through
 * IChannelService, then write through IGroupPostingTaskService, and creation also requires a
 * template id. Revocation is a state change, not a delete: the task row is loaded, its status is
 * set to the REVOKED code and the row is written back. Validation failures return an invalid-param
 * Result instead of throwing.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.query.QGroupPostingTaskDTO;
import com.calnelor.janus.message.common.enums.GroupPostingTaskStatusEnum;
import com.calnelor.janus.message.core.service.IChannelService;
import com.calnelor.janus.message.core.service.IGroupPostingTaskService;
import com.calnelor.janus.message.entity.GroupPostingTask;

import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/admin/groupPostingTask")
public class GroupPostingTaskController {
    private static final Logger log = LoggerFactory.getLogger(GroupPostingTaskController.class);
    @Autowired
    private IGroupPostingTaskService groupPostingTaskService;
    @Autowired
    private IChannelService channelService;

    @ApiOperation(value = "列表", nickname = "list")
    @GetMapping
    public Result list(QGroupPostingTaskDTO query, QueryPage queryPage) {
        return Result.ok(groupPostingTaskService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "新增", nickname = "add")
    @PostMapping(value = "add")
    public Result add(@RequestBody GroupPostingTask task) {
        // The order of the checks matters. An empty channel returns at once, so checkChannelValid
        // is never called with a null or empty value.
        if (StringUtils.isEmpty(task.getChannel()) || !channelService.checkChannelValid(task.getChannel())) {
            return Result.invalidParam("渠道不存在");
        }
        if (StringUtils.isEmpty(task.getTemplateId())) {
            return Result.invalidParam("模板ID必传");
        }
        // Execution reaches this line only when both checks pass. This method sets neither id nor
        // status, so the saved values are whatever the request body held.
        groupPostingTaskService.save(task);
        return Result.ok();
    }


    @ApiOperation(value = "更新", nickname = "modify")
    @PostMapping(value = "modify")
    public Result modify(@RequestBody GroupPostingTask task) {
        // The id must be non-empty because updateById uses it to find the row to change.
        if (StringUtils.isEmpty(task.getId())) {
            return Result.invalidParam("ID不能为空");
        }
        // The channel rule here is the same as in add, with its own message text.
        if (StringUtils.isEmpty(task.getChannel()) || !channelService.checkChannelValid(task.getChannel())) {
            return Result.invalidParam("渠道不存在 ");
        }
        groupPostingTaskService.updateById(task);
        return Result.ok();
    }

    @ApiOperation(value = "撤销", nickname = "revoke")
    @PostMapping(value = "revoke/{id}")
    public Result revoke(@PathVariable("id") String id) {
        // The task is looked up by the path id. An unknown id gives an invalid-param reply, not an
        // exception.
        GroupPostingTask task = groupPostingTaskService.getById(id);
        if (task == null) {
            return Result.invalidParam("任务不存在");
        }
        task.setStatus(GroupPostingTaskStatusEnum.REVOKED.getCode());
        // The whole loaded entity is written back, with only its status changed from what was
        // stored.
        groupPostingTaskService.updateById(task);
        return Result.ok();
    }

}
