/*
 * Serves the admin endpoints for MQ cluster records: paged listing, creation, partial update and a
 * list of supported MQ types. Create and update both first resolve the request's mqType through
 * MQTypeEnum.getByCode. When that resolves to null they return an invalid-parameter Result, so a
 * cluster is only saved with a type the enum knows.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.MqClusterAddDTO;
import com.calnelor.janus.message.common.dto.admin.MqClusterModifyDTO;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.entity.MqCluster;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* @Description: MQ集群 前端控制器
*/
@RestController
@RequestMapping("/admin/mqCluster")
@Api(tags = "MQ集群 管理 ")
public class AdminMqClusterController {

    private static final Logger log = LoggerFactory.getLogger(AdminMqClusterController.class);

    @Autowired
    private IMqClusterService mqClusterService;

    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("sys:mqCluster:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "集群管理"}, button = "查找")
    @GetMapping
    public Result list(MqCluster query, QueryPage queryPage) {
        return Result.ok(mqClusterService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "列表无权限", nickname = "listNoPermission")
    @GetMapping("listNoPermission")
    public Result listNoPermission(MqCluster query, QueryPage queryPage) {
        // Runs the same paged query as list, but carries no @RequiresPermissions annotation, so no
        // Shiro permission is checked for this method.
        return Result.ok(mqClusterService.queryPage(queryPage, query));
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("sys:mqCluster:add")
    @RequiresPermissionsDesc(menu = {"系统管理", "集群管理"}, button = "添加")
    @PostMapping
    public Result add(@RequestBody MqClusterAddDTO addDTO) {
        MQTypeEnum byCode = MQTypeEnum.getByCode(addDTO.getMqType());
        if(byCode != null){
            // Reached only for a known type. The DTO fields are copied into a new MqCluster, which
            // is saved.
            MqCluster mqCluster = XBeanUtils.copyBeanNoException(addDTO, MqCluster.class);
            mqClusterService.save(mqCluster);
            return Result.ok();
        }else{
            return Result.invalidParam("MQ类型不存在");
        }
    }

    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions("sys:mqCluster:modify")
    @RequiresPermissionsDesc(menu = {"系统管理", "集群管理"}, button = "编辑")
    @PutMapping
    public Result modify(@RequestBody MqClusterModifyDTO modifyDTO) {
        MQTypeEnum byCode = MQTypeEnum.getByCode(modifyDTO.getMqType());
        if(byCode != null){
            // The type check runs before this id check, so a request with an unknown type and no
            // id reports the type error.
            if(StringUtils.isEmpty(modifyDTO.getId())){
                return Result.invalidParam("ID不能为空");
            }
            MqCluster db = mqClusterService.getById(modifyDTO.getId());
            if(db == null){
                return Result.invalidParam("集群不存在");
            }
            // This is a partial update: a field is copied only when non-empty, so a null or empty
            // value keeps the stored one. For example, an empty name with a new connectionConfig
            // changes only the config.
            if(StringUtils.isNotEmpty(modifyDTO.getName())){
                db.setName(modifyDTO.getName());
            }
            if(StringUtils.isNotEmpty(modifyDTO.getMqType())){
                db.setMqType(modifyDTO.getMqType());
            }
            if(StringUtils.isNotEmpty(modifyDTO.getConnectionConfig())){
                db.setConnectionConfig(modifyDTO.getConnectionConfig());
            }
            // updateById writes the loaded entity back, so fields that are not in the DTO keep
            // their stored values.
            mqClusterService.updateById(db);
            return Result.ok();
        }else{
            return Result.invalidParam("MQ类型不存在");
        }


    }


    @ApiOperation("MQ类型列表")
    @GetMapping({"mqTypeList"})
    public Result<Map<String, String>> mqTypeList(QueryPage queryPage, QueryAppDto query) {
        // Both parameters are bound but ignored. The response is whatever MQTypeEnum.getAll
        // returns, typed here as a String-to-String map.
        return Result.ok(MQTypeEnum.getAll());
    }


}
