/*
 * Serves the admin endpoints for message replay tasks. They list tasks and their detail rows,
 * create tasks from a task request, a single message or an edited message, edit a task, and steer
 * its send state. Every state endpoint calls the task service's changeSendStatus with a code from
 * ReplayTaskStatusEnum, so the allowed transitions are decided in the service, not here. Create
 * and state handlers return the service's Result unchanged, so its error codes reach the client;
 * query handlers wrap their data in Result.ok.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.MessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.admin.MessageReplayTaskModifyDTO;
import com.calnelor.janus.message.common.dto.admin.ModifyMessageReplayRequestDTO;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.dto.query.QMessageReplayTaskDTO;
import com.calnelor.janus.message.common.dto.query.QReplayTaskDetailDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.enums.ReplayTaskStatusEnum;
import com.calnelor.janus.message.core.service.IMessageReplayDetailService;
import com.calnelor.janus.message.core.service.IMessageReplayTaskService;
import com.calnelor.janus.message.entity.MessageReplayTask;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* @Description: 消息回放任务
*/
@RestController
@RequestMapping("/admin/messageReplayTask")
@Api(tags = "消息回放任务管理 ")
public class AdminMessageReplayTaskController {

    private static final Logger log = LoggerFactory.getLogger(AdminMessageReplayTaskController.class);

    /**
     * The task service handles task rows and status changes. The detail service is used only for
     * the paged detail list.
     */
    @Autowired
    private IMessageReplayTaskService messageReplayTaskService;
    @Autowired
    private IMessageReplayDetailService messageReplayDetailService;


    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("message:replay:list")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "查找")
    @GetMapping
    public Result list(QMessageReplayTaskDTO query, QueryPage queryPage) {
        return Result.ok(messageReplayTaskService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "回放任务详情列表", nickname = "detailList")
    @RequiresPermissions("message:replay:detailList")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "详情")
    @GetMapping("/detailList")
    public Result detailList(QReplayTaskDetailDTO query, QueryPage queryPage) {
        // Detail rows come from the separate detail service, filtered by QReplayTaskDetailDTO and
        // paged by the same QueryPage binding as the task list.
        return Result.ok(messageReplayDetailService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("message:replay:add")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "添加")
    @PostMapping
    public Result add(@Valid @RequestBody MessageReplayTaskAddDTO addDTO) {
        // @Valid rejects the body before this line if its constraints fail. The DTO is then copied
        // field by field into a new MessageReplayTask entity, and the service's own Result is
        // returned.
        return messageReplayTaskService.add(XBeanUtils.copyBeanNoException(addDTO, MessageReplayTask.class));
    }

    @ApiOperation(value = "回放单个消息", nickname = "addSingleMessageReplayTask")
    @RequiresPermissions("message:replay:addSingle")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "回放")
    @PostMapping({"/addSingleMessageReplayTask"})
    public Result addSingleMessageReplayTask(@Valid @RequestBody SingleMessageReplayTaskAddDTO addDTO) {
      // The single-message DTO is passed on as it is, without conversion to an entity, so the
      // service decides how it becomes a task.
      return messageReplayTaskService.addSingleMessageReplayTaskAddDTO(addDTO);
    }

    @ApiOperation("修改单个消息后回放消息")
    @RequiresPermissions("message:replay:addModify")
    @RequiresPermissionsDesc(menu = {"消息管理", "消息列表"}, button = "修改后回放")
    @PostMapping({"/addModifyMessageReplayTask"})
    public Result addModifyMessageReplayTask(@Valid @RequestBody ModifyMessageReplayRequestDTO addDTO) {
        // Same flow as the single replay, but this request carries message content edited before
        // the replay.
        return messageReplayTaskService.addModifyMessageReplayTask(addDTO);
    }

    @ApiOperation(value = "修改", nickname = "modify")
    @RequiresPermissions("message:replay:modify")
    @PutMapping
    public Result modify(@RequestBody MessageReplayTaskModifyDTO modifyDTO) {
        // Loads the stored task first, so a missing id yields an invalid-parameter Result instead
        // of an update that touches nothing.
        MessageReplayTask db = messageReplayTaskService.getById(modifyDTO.getId());
        if (db == null) {
            return Result.invalidParam("任务不存在");
        }
        // Spring's copyProperties copies every matching readable property, nulls included. Any
        // field left null in the request therefore overwrites the stored value before modify saves
        // it.
        BeanUtils.copyProperties(modifyDTO, db);
        messageReplayTaskService.modify(db);
        return Result.ok();
    }


    @ApiOperation(value = "发送任务", nickname = "sendTask")
    @RequiresPermissions("message:replay:sendTask")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "详情")
    @PutMapping({"/send/{taskId}"})
    public Result sendTask(@PathVariable("taskId") String taskId) {
      // Moves the task to SENDING; the service's Result tells whether the change was accepted.
      return messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.SENDING.getCode());
    }

    @ApiOperation(value = "取消发送任务", nickname = "cancelSendTask")
    @RequiresPermissions("message:replay:cancelSendTask")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "取消任务")
    @PutMapping({"/cancelSend/{taskId}"})
    public Result cancelSendTask(@PathVariable("taskId") String taskId) {
      // Same call as sending, but with the CANCEL_SEND code.
      return messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.CANCEL_SEND.getCode());
    }


    @ApiOperation(value = "暂停任务", nickname = "interruptedTask")
    @RequiresPermissions("message:replay:interruptedTask")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "暂停任务")
    @PutMapping({"/interrupted/{taskId}"})
    public Result interruptedTask(@PathVariable("taskId") String taskId) {
      // Pauses the task by setting INTERRUPTED; goOnTask later sets SENDING again on the same task
      // id.
      return messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.INTERRUPTED.getCode());
    }

    @ApiOperation(value = "重放任务", nickname = "retryTask")
    @RequiresPermissions("message:replay:retryTask")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "重放任务")
    @PutMapping({"/retry/{taskId}"})
    public Result retryTask(@PathVariable("taskId") String taskId) {
      //暂停，然后继续
      messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.INTERRUPTED.getCode());
      // The Result of the interrupt call is discarded. Only the switch back to SENDING decides the
      // response, so the reply reflects that second change alone.
      return messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.SENDING.getCode());
    }

    @ApiOperation(value = "继续任务", nickname = "goOn")
    @RequiresPermissions("message:replay:goOnTask")
    @RequiresPermissionsDesc(menu = {"消息管理", "回放管理"}, button = "继续任务")
    @PutMapping({"/goOn/{taskId}"})
    public Result goOnTask(@PathVariable("taskId") String taskId) {
      // Same service call as sendTask; only the path and the required permission differ.
      return messageReplayTaskService.changeSendStatus(taskId, ReplayTaskStatusEnum.SENDING.getCode());
    }

    @ApiOperation(value = "获取redis中的任务数", nickname = "redisTaskCount")
    @RequiresPermissions("message:replay:redisTaskCount")
    @GetMapping({"/redisTaskCount/{taskId}"})
    public Result redisTaskCount(@PathVariable("taskId") String taskId) {
        // Returns the service's count Result for this task id; the controller does not check here
        // that the task exists.
        return messageReplayTaskService.redisTaskCount(taskId);
    }

}
