/*
 * Serves the admin REST endpoints for message process sets: create, paged list, fetch by id
 * together with its nodes, update of the set itself, and saving of the whole processing flow.
 * saveFlow takes a JSON body with the set id and a "processNodesTemp" array. It sends each element
 * by its nodeType to the matching service and numbers the nodes by array position. SMS, email and
 * REST nodes are inserted or updated by whether they carry an id. Filter, tag and transformation
 * rows are deleted for the set and inserted again. SMS and email nodes then replace their child
 * rows (mobiles, receivers, attachments) and refresh those services' caches. The read path gathers
 * nodes from every Processable bean, sorts them by sequence and splits channel nodes from
 * data-processing nodes.
 */
package com.calnelor.janus.message.admin.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.utils.TemplateParamsUtils;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.ProcessFilterDTO;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;
import com.calnelor.janus.message.common.dto.admin.ProcessSetRepDTO;
import com.calnelor.janus.message.common.dto.admin.ProcessTagDTO;
import com.calnelor.janus.message.common.dto.admin.ProcessTranDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.core.service.IProcessEmailReceiverService;
import com.calnelor.janus.message.core.service.IProcessEmailService;
import com.calnelor.janus.message.core.service.IProcessFilterService;
import com.calnelor.janus.message.core.service.IProcessRestService;
import com.calnelor.janus.message.core.service.IProcessSetService;
import com.calnelor.janus.message.core.service.IProcessSmsMobileService;
import com.calnelor.janus.message.core.service.IProcessSmsService;
import com.calnelor.janus.message.core.service.IProcessTagService;
import com.calnelor.janus.message.core.service.IProcessTransService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.entity.ProcessEmailReceiver;
import com.calnelor.janus.message.entity.ProcessFilter;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
import com.calnelor.janus.message.entity.ProcessTag;
import com.calnelor.janus.message.entity.ProcessTrans;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/process-sets")
@Api(tags = "消息处理集合")
public class AdminProcessSetController {
    private static final Logger log = LoggerFactory.getLogger(AdminProcessSetController.class);
    @Resource
    private IProcessSetService processSetService;
    @Resource
    private IProcessFilterService processFilterService;
    @Resource
    private IProcessTransService processTransService;
    @Resource
    private IProcessRestService processRestService;
    @Resource
    private IProcessTagService processTagService;
    @Resource
    private IProcessSmsService processSmsService;
    @Resource
    private IProcessSmsMobileService processSmsMobileService;
    @Resource
    private IProcessEmailService processEmailService;
    @Resource
    private IProcessEmailReceiverService processEmailReceiverService;
    @Resource
    private IProcessEmailAttachmentService processEmailAttachmentService;
    @Resource
    private ISubscriptionTagService subscriptionTagService;
    /**
     * Used by find(id) to look up every bean implementing Processable at request time, so the
     * detail view collects nodes of all types that have such a bean.
     */
    @Resource
    private ApplicationContext applicationContext;
    /**
     * 添加消息处理集合
     * @param dto
     * @return
     */
    @ApiOperation(value = "创建消息处理集合")
    @PostMapping
    @RequiresPermissions("app:process:add")
    @RequiresPermissionsDesc(menu = {"应用管理" , "消息处理"}, button = "添加")
    public Result<String> create(@Valid @RequestBody ProcessSetDTO dto) {
        // Builds the entity from the request DTO; the type may be overwritten below and the id and
        // creation time are always set here.
        ProcessSet domain = ProcessSet.of(dto);
        // The subscription tag id must refer to an existing tag, because the set's type is taken
        // from the prefix of that tag's subAppKey.
        SubscriptionTag subscriptionTag = subscriptionTagService.getById(dto.getSubscriptionTagId());
        // The three checks are separate ifs, but the prefixes are distinct, so at most one
        // matches; for example a key "EMAIL_x" gives type "EMAIL". A key with none of the prefixes
        // leaves whatever type ProcessSet.of produced.
        if (subscriptionTag.getSubAppKey().startsWith("SMS")) {
            domain.setType("SMS");
        }
        if (subscriptionTag.getSubAppKey().startsWith("EMAIL")) {
            domain.setType("EMAIL");
        }
        if (subscriptionTag.getSubAppKey().startsWith("REST")) {
            domain.setType("REST");
        }
        // The set id is "S" followed by a timestamp-based id; the creation time is stamped on the
        // server, not taken from the DTO.
        domain.setId("S" + IdGenerator.generateTimestampId());
        domain.setCreatedTime(Instant.now());
        processSetService.save(domain);
        return Result.ok("创建成功");
    }
    /**
     * 分页检索消息处理集合列表
     * @param page
     * @param query
     * @return
     */
    @ApiOperation(value = "分页检索消息处理集合列表")
    @GetMapping
    @RequiresPermissions("app:process:list")
    @RequiresPermissionsDesc(menu = {"应用管理" , "消息处理"}, button = "查找")
    public Result<PageUtils> find(QueryPage<?> page, ProcessSetDTO query) {
        // Paging and filtering by the query fields are delegated entirely to the service, which
        // returns the page wrapper.
        return Result.ok(processSetService.find(page, query));
    }

    @ApiOperation(value = "根据ID检索消息处理集合")
    @GetMapping("/{id}")
    public Result<ProcessSetRepDTO> find(@PathVariable("id") String id) {
        //返回流程集合+流程节点
        ProcessSet processSet = processSetService.findById(id);
        // Only the set's own fields go into the DTO; its nodes are gathered separately below.
        ProcessSetDTO processSetDTO = XBeanUtils.copyBeanNoException(processSet, ProcessSetDTO.class);
        ProcessSetRepDTO processSetRepDTO = new ProcessSetRepDTO();
        processSetRepDTO.setProcessSetDTO(processSetDTO);
        List<ProcessNode> processNodeList = new ArrayList<>();
        // Each Processable bean is asked for its nodes of this set; null or empty results are
        // skipped, so node types with no rows add nothing.
        Map<String, Processable> processorMap =  applicationContext.getBeansOfType(Processable.class);
        for (Map.Entry<String, Processable> entry : processorMap.entrySet()){
            List<ProcessNode> processNodes = entry.getValue().findBySetId(id);
            if (CollectionUtils.isNotEmpty(processNodes)) {
                processNodeList.addAll(processNodes);
            }
        }
        // processSeq is the 1-based array position that saveFlow assigns, so this restores the
        // order in which the nodes were saved across all node types.
        processNodeList.sort(Comparator.comparing(ProcessNode::getProcessSeq));
        // 有渠道节点
        List<ProcessNode> channelNodes = new ArrayList<>();
        for (ProcessNode processNode : processNodeList){
            // Any node whose type is not in the data-process set counts as a channel node. Because
            // setChannelInfo is called for each one, the channel node with the highest sequence is
            // the one left in channelInfo when there are several.
            if (!NodeTypeEnum.getDataProcess().contains(processNode.getNodeType())){
                processSetRepDTO.setChannelInfo(processNode);
                channelNodes.add(processNode);
            }
        }
        // Strips the channel nodes, so processNodes in the response holds only data-processing
        // nodes, still in sequence order.
        processNodeList.removeAll(channelNodes);
        processSetRepDTO.setProcessNodes(processNodeList);
        // 全部是数据处理节点
        return Result.ok(processSetRepDTO);
    }
    /**
     * 根据id更新消息处理集合
     * @param dto
     * @return
     */
    @ApiOperation(value = "更新消息处理集合")
    @RequiresPermissions("app:trans:modify")
    @RequiresPermissionsDesc(menu = {"应用管理" , "消息处理"}, button = "编辑")
    @PutMapping
    public Result<String> update(@Valid @RequestBody ProcessSetDTO dto) {
        // Unlike create, the type is not recomputed from the subscription tag here; only the
        // modification time is stamped before updating by id.
        ProcessSet domain = ProcessSet.of(dto);
        domain.setModifiedTime(Instant.now());
        processSetService.updateById(domain);
        return Result.ok("修改成功");
    }
    /**
     * 保存流程
     * @param jsonStr
     * @return
     */
    @ApiOperation(value = "保存消息处理流")
    @RequiresPermissions("app:trans:flow")
    @RequiresPermissionsDesc(menu = {"应用管理" , "消息处理"}, button = "配置")
    @PutMapping("/flow")
    public Result<String> saveFlow(@RequestBody String jsonStr) {
        // The anonymous subclass keeps the generic map type; the cast of processNodesTemp below
        // relies on fastjson turning nested JSON arrays into JSONArray.
        TypeReference<Map<String, Object>> typeRef = new TypeReference<Map<String, Object>>() {
        };
        // These flags record whether this request has already cleared the set's tag, filter or
        // transformation rows. Only the first node of each type deletes the old rows; later nodes
        // of that type are added alongside it and do not wipe it.
        boolean deletedTag = false;
        boolean deletedFilter = false;
        boolean deletedTrans = false;
        Map<String, Object> jsonObj = JSON.parseObject(jsonStr, typeRef);
        // The body must contain both "id" and "processNodesTemp"; nothing is saved without them.
        String processSetId = jsonObj.get("id").toString();
        JSONArray processNodes = (JSONArray) jsonObj.get("processNodesTemp");
        int size = processNodes.size();
        for (int i = 0; i < size; i++) {
            JSONObject json = processNodes.getJSONObject(i);
            if (NodeTypeEnum.SMS.getCode().equals(json.getString("nodeType"))) {
                ProcessSms processSms = JSON.parseObject(json.toJSONString(), ProcessSms.class);
                processSms.setProcessSetId(processSetId);
                // Every node type shares one numbering by array position: for [FILTER, SMS] the
                // filter gets seq 1 and the SMS node seq 2.
                processSms.setProcessSeq(i + 1);
                // Validate.isTrue throws IllegalArgumentException when both the fixed mobile list
                // and the extraction rule are empty.
                Validate.isTrue(StringUtils.isNotEmpty(processSms.getMobiles()) || StringUtils.isNotEmpty(processSms.getMobileExtractRule()), "手机号或手机号提取规则不能同时为空！");
                //模板参数与抽取规则的映射
                Map<String, String> inputExtractRuleJson = JSON.parseObject(processSms.getTemplateParamExtractRuleJson(), Map.class);
                List<String> templateParamNames =  TemplateParamsUtils.extractParams(processSms.getContent());
                // The rule map is rebuilt only when the content has parameters, tempParams is
                // non-empty and rules were sent. It keeps exactly the content's parameter names in
                // content order. For content with params a, b and rules {a:r1, c:r3}, this gives
                // a→r1, b→null; c is dropped, and fastjson's default serialization leaves the null
                // entry out, storing {"a":"r1"}.
                if (CollectionUtils.isNotEmpty(templateParamNames) &&  CollectionUtils.isNotEmpty(processSms.getTempParams()) && inputExtractRuleJson != null) {
                  Map<String, String> templateParams = new LinkedHashMap<>(templateParamNames.size());
                    for (int j = 0; j < templateParamNames.size(); j++){
                        templateParams.put(templateParamNames.get(j), inputExtractRuleJson.get(templateParamNames.get(j)));
                    }
                    processSms.setTemplateParamExtractRuleJson(JSON.toJSONString(templateParams));
                }
                // An empty id marks a new node, which gets an "S" id and a creation time;
                // otherwise the existing row is updated.
                if (StringUtils.isEmpty(processSms.getId())) {
                    processSms.setId("S" + IdGenerator.generateTimestampId());
                    processSms.setCreatedTime(Instant.now());
                    processSmsService.save(processSms);
                } else {
                    processSms.setModifiedTime(Instant.now());
                    processSmsService.updateById(processSms);
                }
                //保存手机号
                saveMobiles(processSms);
            } else if (NodeTypeEnum.EMAIL.getCode().equals(json.getString("nodeType"))){
                ProcessEmail processEmail = JSON.parseObject(json.toJSONString(), ProcessEmail.class);
                processEmail.setProcessSetId(processSetId);
                processEmail.setProcessSeq(i + 1);
                Validate.isTrue(StringUtils.isNotEmpty(processEmail.getEmails()) || StringUtils.isNotEmpty(processEmail.getEmailsExtractRule()), "接收邮箱或接收邮箱参数提取规则不能同时为空！");
                //模板参数与抽取规则的映射
                Map<String, String> inputExtractRuleJson = JSON.parseObject(processEmail.getTemplateParamExtractRuleJson(), Map.class);
                List<String> templateParamNames =  TemplateParamsUtils.extractParams(processEmail.getContent());
                // Same rebuild as for SMS, except that it does not depend on tempParams being
                // present.
                if (CollectionUtils.isNotEmpty(templateParamNames) && inputExtractRuleJson != null) {
                  Map<String, String> templateParams = new LinkedHashMap<>(templateParamNames.size());
                    for (int j = 0; j < templateParamNames.size(); j++){
                        templateParams.put(templateParamNames.get(j), inputExtractRuleJson.get(templateParamNames.get(j)));
                    }
                    processEmail.setTemplateParamExtractRuleJson(JSON.toJSONString(templateParams));
                }
                // New email nodes get an "E" id; existing ones are updated in place.
                if (StringUtils.isEmpty(processEmail.getId())) {
                    processEmail.setId("E" + IdGenerator.generateTimestampId());
                    processEmail.setCreatedTime(Instant.now());
                    processEmailService.save(processEmail);
                } else {
                    processEmail.setModifiedTime(Instant.now());
                    processEmailService.updateById(processEmail);
                }
                //保存邮箱地址
                saveReceiverEmails(processEmail);
                //保存附件
                saveEmailAttachments(processEmail);
            } else if (NodeTypeEnum.FILTER.getCode().equals(json.getString("nodeType"))) {
                // Filter rows are never updated; they are deleted once per request and all
                // inserted again. A node that kept its old id can therefore be saved again without
                // colliding with its previous row.
                if (!deletedFilter) {
                    processFilterService.removeByProcessSetId(processSetId);
                    deletedFilter = true;
                }
                ProcessFilterDTO processFilter = JSON.parseObject(json.toJSONString(), ProcessFilterDTO.class);
                processFilter.setProcessSetId(processSetId);
                processFilter.setProcessSeq(i + 1);
                // A node's existing id is kept, otherwise it gets "F" plus a timestamp id. The
                // creation time is reset on every flow save because the row is inserted again.
                processFilter.setId(StringUtils.isNotEmpty(processFilter.getId()) ? processFilter.getId() : "F" + IdGenerator.generateTimestampId());
                processFilter.setCreatedTime(Instant.now());
                processFilterService.save(ProcessFilter.of(processFilter));
            } else if (NodeTypeEnum.TAG.getCode().equals(json.getString("nodeType"))) {
                if (!deletedTag) {
                    // Same delete-once-then-insert pattern as the filters, keyed by the same flag
                    // scheme.
                    processTagService.removeByProcessSetId(processSetId);
                    deletedTag = true;
                }
                ProcessTagDTO processTag = JSON.parseObject(json.toJSONString(), ProcessTagDTO.class);
                processTag.setProcessSetId(processSetId);
                processTag.setProcessSeq(i + 1);
                // New tag ids also use the "F" prefix.
                processTag.setId(StringUtils.isNotEmpty(processTag.getId()) ? processTag.getId() : "F" + IdGenerator.generateTimestampId());
                processTag.setCreatedTime(Instant.now());
                processTagService.save(ProcessTag.of(processTag));
            } else if (NodeTypeEnum.TRANSFORMATION.getCode().equals(json.getString("nodeType"))) {
                if (!deletedTrans) {
                    // Transformation rows follow the same delete-once-then-insert pattern.
                    processTransService.removeByProcessSetId(processSetId);
                    deletedTrans = true;
                }
                ProcessTranDTO processTrans = JSON.parseObject(json.toJSONString(), ProcessTranDTO.class);
                processTrans.setProcessSetId(processSetId);
                processTrans.setProcessSeq(i + 1);
                // New transformation ids also use the "F" prefix.
                processTrans.setId(StringUtils.isNotEmpty(processTrans.getId()) ? processTrans.getId() : "F" + IdGenerator.generateTimestampId());
                processTrans.setCreatedTime(Instant.now());
                processTransService.save(ProcessTrans.of(processTrans));
            } else if (NodeTypeEnum.REST.getCode().equals(json.getString("nodeType"))) {
                //REST配置
                ProcessRestDTO processRestDTO = JSON.parseObject(json.toJSONString(), ProcessRestDTO.class);
                // REST nodes are inserted or updated by id like SMS and email nodes, and no rows
                // are deleted for them here.
                processRestDTO.setProcessSetId(processSetId);
                processRestDTO.setProcessSeq(i + 1);
                if(StringUtils.isEmpty(processRestDTO.getId())){
                    processRestDTO.setId("R" + IdGenerator.generateTimestampId());
                    processRestDTO.setCreatedTime(Instant.now());
                    processRestService.save(ProcessRest.of(processRestDTO));
                }else{
                    processRestDTO.setModifiedTime(Instant.now());
                    processRestService.updateById(ProcessRest.of(processRestDTO));
                }
            }
        }
        // When the array holds no node of a type, that type's rows are still cleared for the set,
        // so removing the last filter, tag or transformation node in the flow removes its row.
        if (!deletedFilter) {
            processFilterService.removeByProcessSetId(processSetId);
        }
        if (!deletedTag) {
            processTagService.removeByProcessSetId(processSetId);
        }
        if (!deletedTrans) {
            processTransService.removeByProcessSetId(processSetId);
        }
        return Result.ok("修改成功");
    }


    /**
     * Replaces all mobile rows linked to this SMS node: it deletes them by process_sms_id, then
     * inserts one row per newline-separated entry of mobiles.
     */
    private void saveMobiles(ProcessSms processSms) {
        QueryWrapper<ProcessSmsMobile> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("process_sms_id",  processSms.getId());
        processSmsMobileService.remove(queryWrapper);
        if (StringUtils.isNotEmpty(processSms.getMobiles())) {
            // "a\nb" gives two rows; each entry is stored exactly as it appears between the
            // newlines.
            String[] mobileArray = processSms.getMobiles().split("\n");
            for(String mobileNo : mobileArray){
                ProcessSmsMobile processSmsMobile = new ProcessSmsMobile();
                // Child row ids are plain timestamp ids with no prefix.
                processSmsMobile.setId(String.valueOf(IdGenerator.generateTimestampId()));
                processSmsMobile.setProcessSetId(processSms.getProcessSetId());
                processSmsMobile.setProcessSmsId(processSms.getId());
                processSmsMobile.setMobile(mobileNo);
                // New rows start valid and unlocked, with creator and modifier "1" and the
                // modified time equal to the created time.
                processSmsMobile.setIsValid(1);
                processSmsMobile.setIsLock(0);
                processSmsMobile.setCreatedTime(Instant.now());
                processSmsMobile.setCreator("1");
                processSmsMobile.setModifiedTime(processSmsMobile.getCreatedTime());
                processSmsMobile.setModifier("1");
                processSmsMobileService.save(processSmsMobile);
            }
            // The cache is refreshed only when mobiles is non-empty; when the list is cleared, the
            // delete above runs but no refresh follows.
            processSmsMobileService.refreshCache();
        }
    }

    /**
     * Receiver rows are replaced the same way as the mobiles, keyed by process_email_id and taken
     * from the newline-separated emails field.
     */
    private void saveReceiverEmails(ProcessEmail processEmail) {
        QueryWrapper<ProcessEmailReceiver> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("process_email_id",  processEmail.getId());
        processEmailReceiverService.remove(queryWrapper);
        if (StringUtils.isNotEmpty(processEmail.getEmails())) {
            String[] emailArray = processEmail.getEmails().split("\n");
            for(String email : emailArray){
                ProcessEmailReceiver processEmailReceiver = new ProcessEmailReceiver();
                processEmailReceiver.setId(String.valueOf(IdGenerator.generateTimestampId()));
                processEmailReceiver.setProcessSetId(processEmail.getProcessSetId());
                processEmailReceiver.setProcessEmailId(processEmail.getId());
                processEmailReceiver.setEmail(email);
                processEmailReceiver.setIsValid(1);
                processEmailReceiver.setIsLock(0);
                processEmailReceiver.setCreatedTime(Instant.now());
                processEmailReceiver.setCreator("1");
                processEmailReceiver.setModifiedTime(processEmailReceiver.getCreatedTime());
                processEmailReceiver.setModifier("1");
                processEmailReceiverService.save(processEmailReceiver);
            }
            // As with the mobiles, the refresh happens only when at least one address was given.
            processEmailReceiverService.refreshCache();
        }
    }

    /**
     * Attachments are replaced by deleting every row for this email node and re-saving the
     * attachment objects parsed from the request. Each save gives those objects new ids and links
     * them to the node and set.
     */
    private void saveEmailAttachments(ProcessEmail processEmail) {
        QueryWrapper<ProcessEmailAttachment> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("process_email_id",  processEmail.getId());
        processEmailAttachmentService.remove(queryWrapper);
        if (CollectionUtils.isNotEmpty(processEmail.getAttachments())) {
            for(ProcessEmailAttachment processEmailAttachment : processEmail.getAttachments()) {
                processEmailAttachment.setId(String.valueOf(IdGenerator.generateTimestampId()));
                processEmailAttachment.setProcessSetId(processEmail.getProcessSetId());
                processEmailAttachment.setProcessEmailId(processEmail.getId());
                processEmailAttachment.setIsValid(1);
                processEmailAttachment.setIsLock(0);
                processEmailAttachment.setCreatedTime(Instant.now());
                processEmailAttachment.setCreator("1");
                processEmailAttachment.setModifiedTime(processEmailAttachment.getCreatedTime());
                processEmailAttachment.setModifier("1");
                processEmailAttachmentService.save(processEmailAttachment);
            }
            // The attachment cache is refreshed only when at least one attachment was sent.
            processEmailAttachmentService.refreshCache();
        }
    }
}
