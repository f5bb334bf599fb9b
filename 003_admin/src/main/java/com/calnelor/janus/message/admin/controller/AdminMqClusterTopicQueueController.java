/*
 * Serves admin REST endpoints for topic queue records that belong to an MQ cluster by cluster
 * code: paged listing, lookup of valid queues, adding, editing the remark, and enabling or
 * disabling. At startup, afterPropertiesSet fills the static mqType2MQApi map from every injected
 * MQApiService, keyed by its getMqType value. The open endpoint uses the owning cluster's mqType
 * to pick a service from that map, so it relies on that step having run. All endpoints except
 * queryIsValidMqClusterTopicQueue are guarded by Shiro permission annotations.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.dto.MqClusterTopicListRepDto;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.MqClusterTopicQueueAddDTO;
import com.calnelor.janus.message.common.dto.admin.MqClusterTopicQueueModifyDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.mq.AWSSqsApiService;
import com.calnelor.janus.message.core.mq.AliRocketApiService;
import com.calnelor.janus.message.core.mq.MQApiService;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/mqClusterTopicQueue")
@Api(tags = "MQ集群TopicQueue 管理 ")
public class AdminMqClusterTopicQueueController implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AdminMqClusterTopicQueueController.class);

    @Autowired
    private SystemEnv systemEnv;

    @Autowired
    private IMqClusterTopicQueueService clusterTopicQueueService;

    @Autowired
    private IMqClusterService mqClusterService;

    @Autowired
    private AliRocketApiService rocketApiService;

    @Autowired
    private AWSSqsApiService sqsApiService;

    /**
     * Every MQApiService bean in the context, used only to build mqType2MQApi.
     */
    @Autowired
    List<MQApiService> mqApiServices;

    /**
     * Because the map is static, it is shared by all instances; if two services report the same
     * type, the later put replaces the earlier one.
     */
    public static final Map<String,MQApiService> mqType2MQApi = new HashMap<>();

    /**
     * 列表
     */
    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("sys:mqClusterTopicQueue:list")
    @RequiresPermissionsDesc(menu = {"系统管理", "topic管理"}, button = "查找")
    @GetMapping
    public Result list(MqClusterTopicQueue query, QueryPage queryPage) {
        // The returned page object keeps its paging data; only its list is swapped below.
        PageUtils pageUtils = clusterTopicQueueService.queryPage(queryPage, query);
        List<MqClusterTopicQueue> topicQueues = pageUtils.getList();
        List<MqClusterTopicListRepDto> dtos = new ArrayList<>();
        // Each row triggers its own cluster lookup, so a page of 20 rows makes 20 findByCode
        // calls.
        for(MqClusterTopicQueue topicQueue:topicQueues){
            MqClusterTopicListRepDto repDto = XBeanUtils.copyBeanNoException(topicQueue, MqClusterTopicListRepDto.class);
            MqCluster mqCluster = mqClusterService.findByCode(topicQueue.getMqClusterCode());
            // add treats a null findByCode result as not found, so a row whose cluster code
            // matches no cluster carries a null cluster.
            repDto.setCluster(mqCluster);
            dtos.add(repDto);
        }

        // The DTOs keep the rows' order, so the page holds the same items, now with their clusters
        // attached.
        pageUtils.setList(dtos);

        return Result.ok(pageUtils);
    }


    @ApiOperation(value = "查询有效的队列", nickname = "queryIsValidMqClusterTopicQueue")
    @GetMapping("queryIsValidMqClusterTopicQueue")
    public Result queryIsValidMqClusterTopicQueue(String mqClusterCode) {
        // Takes the cluster code straight from the query parameter.
        List<MqClusterTopicQueue> topicQueues = clusterTopicQueueService.findByClusterCodeAndIsValid(mqClusterCode);
        return Result.ok(topicQueues);
    }


    /**
     * 新增
     */
    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("sys:mqClusterTopicQueue:add")
    @RequiresPermissionsDesc(menu = {"系统管理", "topic管理"}, button = "新增")
    @PostMapping
    @Transactional
    public Result add(@RequestBody MqClusterTopicQueueAddDTO addDTO) {

        // Rejects an unknown cluster code before anything is saved.
        MqCluster mqCluster = mqClusterService.findByCode(addDTO.getMqClusterCode());
        if (mqCluster == null) {
            return Result.invalidParam("没有找到MQ集群");
        }

        // The name is trimmed before it is stored, so it must be present in the request.
        addDTO.setName(addDTO.getName().trim());
        // The new serial number is one above the current maximum; for example, a maximum of 7
        // gives 8.
        Integer maxNum = clusterTopicQueueService.findMaxNum();

        MqClusterTopicQueue clusterTopicQueue = XBeanUtils.copyBeanNoException(addDTO,MqClusterTopicQueue.class);
        // New records always start with isLock set to 1, whatever the request held.
        clusterTopicQueue.setIsLock(1);
        clusterTopicQueue.setSerialNumber(maxNum+1);
        clusterTopicQueueService.save(clusterTopicQueue);
        return Result.ok();
    }

    /**
     * 修改
     */
    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions("sys:mqClusterTopicQueue:modify")
    @RequiresPermissionsDesc(menu = {"系统管理", "topic管理"}, button = "编辑")
    @PutMapping
    public Result modify(@RequestBody MqClusterTopicQueueModifyDTO modifyDTO) {

        // An id is required because the record is loaded and updated by it.
        if (StringUtils.isEmpty(modifyDTO.getId())) {
            return Result.invalidParam("ID不能为空");
        }
        MqClusterTopicQueue db = clusterTopicQueueService.getById(modifyDTO.getId());
        // Only the remark is copied from the request; no other stored field changes here.
        db.setRemark(modifyDTO.getRemark());

        clusterTopicQueueService.updateById(db);

        return Result.ok();
    }

    /**
     * Opens the topic on the cluster's MQ, then stores the new lock state.
     */
    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions("sys:mqClusterTopicQueue:open")
    @RequiresPermissionsDesc(menu = {"系统管理", "topic管理"}, button = "启用/禁用")
    @PostMapping("open/{id}/{isLock}")
    public Result<String> open(@PathVariable("id") String id,
                               @PathVariable("isLock") Integer isLock) throws Exception {

        MqClusterTopicQueue clusterTopicQueue = clusterTopicQueueService.getById(id);
        MqCluster mqCluster = mqClusterService.findByCode(clusterTopicQueue.getMqClusterCode());

        // The service is chosen by the cluster's MQ type, using the map built at startup.
        MQApiService mqApiService = mqType2MQApi.get(mqCluster.getMqType());
        // openTopic is called whatever isLock value was sent, using the queue name, its serial
        // number and the cluster's connection config. If it throws, the next line is never reached
        // and the stored lock state stays unchanged.
        mqApiService.openTopic(clusterTopicQueue.getName(),clusterTopicQueue.getSerialNumber(), mqCluster.getConnectionConfig());
        clusterTopicQueueService.enable(id, isLock);

        return Result.ok();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs once Spring has injected mqApiServices, registering each service under the type it
        // reports.
        mqApiServices.forEach( mqApiService ->{
             mqType2MQApi.put(mqApiService.getMqType(),mqApiService);
        });

    }
}
