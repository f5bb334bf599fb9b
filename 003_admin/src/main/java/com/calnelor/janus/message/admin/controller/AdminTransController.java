/*
 * Handles admin CRUD for transformation rules: a paged search, create, update, delete by id and
 * fetch by id, all delegated to the rule service. Create and update make the same saveOrUpdate
 * call and differ only in HTTP verb and in the permission a caller must hold. Whether a request
 * inserts or updates is therefore decided by the service from the posted rule, not by the endpoint
 * chosen.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.core.service.ITransRuleService;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.ApiOperation;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/trans")
public class AdminTransController {

  private static final Logger log = LoggerFactory.getLogger(AdminTransController.class);

  @Autowired
  private ITransRuleService transRuleService;

  @ApiOperation(value="列表",nickname="list")
  @RequiresPermissions("app:trans:list")
  @RequiresPermissionsDesc(menu={"应用管理" , "转换管理"}, button="查找")
  @GetMapping()
  public Result list(TransRuleDTO query, QueryPage queryPage){
    // Argument order matters: find takes paging first and the filter DTO second, and Spring fills
    // both from request parameters.
    PageUtils pageUtils = transRuleService.find(queryPage,query);
    return Result.ok(pageUtils);
  }

  @ApiOperation(value="新增",nickname="add")
  @RequiresPermissions("app:trans:add")
  @RequiresPermissionsDesc(menu={"应用管理" , "转换管理"}, button="添加")
  @PostMapping()
  public Result add(@RequestBody TransRule transRule){
    // Same service call as modify; only POST and the app:trans:add permission set it apart.
    transRuleService.saveOrUpdate(transRule);
    return Result.ok();
  }

  @ApiOperation(value="更新",nickname="modify")
  @RequiresPermissions("app:trans:modify")
  @RequiresPermissionsDesc(menu={"应用管理" , "转换管理"}, button="编辑")
  @PutMapping()
  public Result modify(@RequestBody TransRule transRule){
    transRuleService.saveOrUpdate(transRule);
    return Result.ok();
  }

  @ApiOperation(value="删除",nickname="delete")
  @RequiresPermissions("app:trans:delete")
  @RequiresPermissionsDesc(menu={"应用管理" , "转换管理"}, button="删除")
  @DeleteMapping("/{id}")
  public Result delete(@PathVariable(value= "id") String id){
    // The id comes from the path as a string and is passed as-is, so a DELETE to /admin/trans/42
    // calls deleteById("42").
    transRuleService.deleteById(id);
    return Result.ok();
  }

  @ApiOperation(value="根据ID获取",nickname="info")
  @RequiresPermissions("app:trans:info")
  @RequiresPermissionsDesc(menu={"应用管理" , "转换管理"}, button="详情")
  @GetMapping("findById/{id}")
  public Result<TransRule> findById(@PathVariable(value= "id") String id) throws  IllegalAccessException, InstantiationException{
    // The mapping path has no leading slash, and Spring still joins it to the class prefix, giving
    // /admin/trans/findById/{id}; the service result goes into Result.ok unchanged.
    return Result.ok(transRuleService.getById(id));
  }

}
