/*
 * Serves the admin endpoints for subscription tags and their rules under /admin/subscriptionTag,
 * handing most work to the subscription tag service. The list endpoint fetches a page of tags,
 * then adds fields to each one: the environment from its subscriber app token, and the MQ cluster
 * code and topic from the valid pub that matches both its pub code and its pub app key. Delete and
 * enable/disable write the change first and then call refreshCache. The other endpoints pass their
 * validated body or lookup key to the service and wrap the answer in a Result.
 */
package com.calnelor.janus.message.admin.controller;

import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.dto.SubscriptionTagListRepDTO;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QuerySubTagDto;
import com.calnelor.janus.message.common.dto.admin.SubTagAddDto;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleAddDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleListDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionTagConfigDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 订阅表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/admin/subscriptionTag")
@Api(tags = "订阅标签管理")
public class AdminSubscriptionTagController {

    private static final Logger log = LoggerFactory.getLogger(AdminSubscriptionTagController.class);
    @Autowired
    private ISubscriptionTagService subscriptionTagService;
    @Autowired
    private IAppTokenService appTokenService;
    @Autowired
    private IPubService pubService;
    @Autowired
    private SystemEnv systemEnv;

    @ApiOperation(value = "列表", nickname = "list")
    @RequiresPermissions("app:subscriptionTag:list")
    @RequiresPermissionsDesc(menu = {"应用管理", "订阅管理"}, button = "查找")
    @GetMapping
    public Result<PageUtils> list(QuerySubTagDto query, QueryPage queryPage) {
        // Passes the env list from SystemEnv to the service along with the filters and the paging.
        PageUtils pageUtils = subscriptionTagService.queryPage(queryPage, query, systemEnv.getEnvList());
        List<SubscriptionTag> list = pageUtils.getList();
        // An empty page goes back unchanged, which skips the app token and pub lookups.
        if (CollectionUtils.isEmpty(list)) {
            return Result.ok(pageUtils);
        }
        // Takes one subscriber app key per tag on the page, so a key shared by several tags
        // appears several times.
        List<String> appKeys = list.stream().map(SubscriptionTag::getSubAppKey).collect(Collectors.toList());
        Map<String, AppToken> appKey2App = appTokenService.findMapByAppKeys(appKeys);
        // Loads all valid pubs once for the whole page rather than once per tag.
        // Collectors.groupingBy throws NullPointerException if any pub code is null.
        List<Pub> pubs = pubService.findAllValid();
        Map<String, List<Pub>> pubCode2Pubs = pubs.stream().collect(Collectors.groupingBy(Pub::getPubCode));
        List<SubscriptionTagListRepDTO> tagListRepDTOS = new ArrayList<>();
        for (SubscriptionTag subscriptionTag : list) {
            // Copies the tag's fields into the response object; env, cluster code and topic are
            // then filled in where a match exists.
            SubscriptionTagListRepDTO repDTO = XBeanUtils.copyBeanNoException(subscriptionTag, SubscriptionTagListRepDTO.class);
            AppToken byAppKey = appKey2App.get(subscriptionTag.getSubAppKey());
            // With no app token for the subscriber key, env keeps whatever value the bean copy
            // gave it.
            if (byAppKey != null) {
                repDTO.setEnv(byAppKey.getEnv());
            }
            List<Pub> pubList = pubCode2Pubs.get(subscriptionTag.getPubCode());
            // A tag whose pub code has no valid pub is returned without cluster code or topic.
            if (CollectionUtils.isEmpty(pubList)) {
                tagListRepDTOS.add(repDTO);
                continue;
            }
            // Collectors.toMap throws IllegalStateException if two valid pubs with the same pub
            // code share an app key. Example: pubs for code X from apps A and B give a map {A, B},
            // and a tag with pub app key B gets B's cluster code and topic.
            Map<String, Pub> appKey2Pub = pubList.stream().collect(Collectors.toMap(Pub::getAppKey, Function.identity()));
            Pub pub = appKey2Pub.get(subscriptionTag.getPubAppKey());
            // If no pub under this code belongs to the tag's pub app key, the tag is still
            // returned, without cluster code or topic.
            if (pub != null) {
                repDTO.setMqClusterCode(pub.getMqClusterCode());
                repDTO.setTopicName(pub.getTopicName());
            }
            tagListRepDTOS.add(repDTO);
        }
        // Replaces the page's entities with the enriched objects, in the same order, and leaves
        // the paging totals as they were.
        pageUtils.setList(tagListRepDTOS);
        return Result.ok(pageUtils);
    }

    @ApiOperation(value = "新增规则", nickname = "addRule")
    @RequiresPermissions("app:subscriptionTag:addRule")
    @PostMapping("addRule")
    public Result addRule(@Valid @RequestBody SubscriptionRuleAddDTO subscriptionRuleAddDTO) {
        // @Valid checks the body before this call, so an invalid body never reaches the service.
        subscriptionTagService.addRule(subscriptionRuleAddDTO);
        return Result.ok();
    }

    @ApiOperation(value = "删除规则", nickname = "deleteRule")
    @RequiresPermissions("app:subscriptionTag:deleteRule")
    @PostMapping("deleteRule")
    public Result deleteRule(@Valid @RequestBody SubscriptionRuleAddDTO subscriptionRuleAddDTO) {
        subscriptionTagService.deleteRule(subscriptionRuleAddDTO);
        return Result.ok();
    }

    @ApiOperation(value = "列表", nickname = "listRule")
    @RequiresPermissions("app:subscriptionTag:listRule")
    @GetMapping("listRule")
    public Result<List<SubscriptionRuleListDTO>> listRule(String subAppKey) {
        // Passes subAppKey straight through as an optional query parameter, so it may be null.
        return Result.ok(subscriptionTagService.listRule(subAppKey));
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("app:subscriptionTag:add")
    @RequiresPermissionsDesc(menu = {"应用管理", "订阅管理"}, button = "添加")
    @PostMapping
    public Result add(@Valid @RequestBody SubTagAddDto addDto) {
        // Add gets the same configured env list that the list query uses.
        subscriptionTagService.add(addDto, systemEnv.getEnvList());
        return Result.ok();
    }

    @ApiOperation(value = "删除", nickname = "delete")
    @RequiresPermissions("app:subscriptionTag:delete")
    @RequiresPermissionsDesc(menu = {"应用管理","订阅管理"}, button = "删除")
    @DeleteMapping("delete/{id}")
    public Result delete(@PathVariable String id) {
        // Deletes first and refreshes the cache afterwards, so the rebuilt cache no longer holds
        // the removed tag.
        subscriptionTagService.deleteById(id);
        subscriptionTagService.refreshCache();
        return Result.ok();
    }

    @ApiOperation(value = "订阅规则配置", nickname = "subConfig")
    @RequiresPermissions("app:subscriptionTag:subConfig")
    @RequiresPermissionsDesc(menu = {"应用管理","订阅管理"}, button = "配置")
    @PostMapping("subConfig")
    public Result subConfig(@Valid @RequestBody SubscriptionTagConfigDTO tagConfigDTO) {
        subscriptionTagService.subConfig(tagConfigDTO);
        return Result.ok();
    }

    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions("app:subscriptionTag:open")
    @RequiresPermissionsDesc(menu = {"应用管理","订阅管理"}, button = "启用/禁用")
    @PostMapping("open/{id}/{isLock}")
    public Result<String> open(@PathVariable("id") String id, @PathVariable("isLock") Integer isLock) throws Exception {
        // An unknown id returns an invalid-parameter Result here instead of throwing.
        SubscriptionTag subscriptionTag=subscriptionTagService.getById(id);
        if (subscriptionTag == null) {
            return Result.invalidParam("订阅不存在");
        }
        // Stores isLock exactly as it arrives in the path, with no range check.
        subscriptionTag.setIsLock(isLock);
        subscriptionTagService.saveOrUpdate(subscriptionTag);
        // Refreshes the cache after the save so the new lock state is visible to cache readers.
        subscriptionTagService.refreshCache();
        return Result.ok();
    }

    @ApiOperation(value = "查询某个pubCode对应的订阅关系", nickname = "open")
    @GetMapping("getSubList/{pubId}")
    public Result<List<SubscriptionTag>> getSubList(@PathVariable("pubId") String pubId) throws Exception {
        // Unlike open, a missing record throws InvalidParameterException rather than returning an
        // error Result.
        Pub pub=pubService.getById(pubId);
        if (pub==null){
            throw new InvalidParameterException("没有找到业务");
        }
        // Finds subscriptions by the pub's own app key and pub code, so the caller needs only the
        // pub id.
        List<SubscriptionTag> subscriptionTags=subscriptionTagService.findByAppKeyAndPubCode(pub.getAppKey(),pub.getPubCode());
        return Result.ok(subscriptionTags);
    }

    @ApiOperation(value="消息渠道的订阅列表",nickname = "findOfMsg")
    @GetMapping("findOfMsg")
    public Result<List<SubscriptionTag>> findOfMsg(){
        List<AppToken> channelApps = appTokenService.getChannelApps();
        List<String> appKeys = channelApps.stream().map(AppToken::getAppKey).collect(Collectors.toList());
        // With no channel apps the response is ok with no data, not an empty list, and the tag
        // query is skipped.
        if(CollectionUtils.isNotEmpty(appKeys)){
            List<SubscriptionTag> bySubAppKeys = subscriptionTagService.findBySubAppKeys(appKeys);
            return Result.ok(bySubAppKeys);
        }
        return Result.ok();
    }

    @ApiOperation(value="消息渠道的订阅列表",nickname = "findByAppKey")
    @GetMapping("findByAppKey")
    public Result<List<SubscriptionTag>> findByAppKey(String appKey){
        // Wraps the single key in a one-element list; Arrays.asList accepts null, so a missing
        // appKey becomes a list holding null.
        List<SubscriptionTag> bySubAppKeys = subscriptionTagService.findBySubAppKeys(Arrays.asList(appKey));
        return Result.ok(bySubAppKeys);
    }

}
