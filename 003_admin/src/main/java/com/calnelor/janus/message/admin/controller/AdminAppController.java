/*
 * Serves the admin REST endpoints for app tokens, where one logical app is stored as one row per
 * configured environment, and clearEnv expects each stored key to end in "-" plus that
 * environment. create writes those rows in a single transaction, and update edits either one row
 * or every row found for the bare key. unlock clears the lock flag and makes sure an Aliyun
 * RocketMQ subscription group exists for the key on every valid topic. sync replays the app and
 * its first pub to another deployment at mb.syncUrl. Each write ends with
 * appTokenService.refreshCache(), so cached tokens follow the database.
 */
package com.calnelor.janus.message.admin.controller;

import com.aliyun.mq.http.MQClient;
import com.aliyuncs.IAcsClient;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.admin.aspect.OptLog;
import com.calnelor.janus.message.admin.aspect.SystemLog;
import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.AppTokenHandler;
import com.calnelor.janus.message.common.dto.admin.PubAddDTO;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.common.dto.admin.TokenCreateDTO;
import com.calnelor.janus.message.common.dto.admin.TokenModifyDTO;
import com.calnelor.janus.message.common.dto.mq.AliyunRocketMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.AppTypeEnum;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.message.common.utils.RandomStringUtil;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.mq.AliRocketApiService;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.sdk.core.HttpResp;
import com.calnelor.janus.message.sdk.utils.HttpUtils;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin/app")
@Api(tags = "应用管理")
public class AdminAppController {

    private static final Logger log = LoggerFactory.getLogger(AdminAppController.class);
    @Resource
    private IAppTokenService appTokenService;
    @Resource
    private SystemEnv systemEnv;
    @Autowired
    private IPubService pubService;
    @Autowired
    private IMqClusterService mqClusterService;
    @Autowired
    private AliRocketApiService rocketApiService;
    @Autowired
    private IMqClusterTopicQueueService mqClusterTopicQueueService;
    @Autowired
    private ApplicationProperties applicationProperties;
    /**
     * The placeholder has no default, so the property must be defined. A blank value makes sync
     * return success without sending anything.
     */
    @Value("${mb.syncUrl}")
    private String syncUrl;

    @ApiOperation("应用列表")
    @GetMapping
    @RequiresPermissions("app:app:list")
    @RequiresPermissionsDesc(menu = {"应用管理", "应用列表"}, button = "查找")

    public Result<PageUtils> list(QueryPage queryPage, QueryAppDto query) {
        return Result.ok(appTokenService.queryPage(queryPage, query));
    }
    @SystemLog
    @ApiOperation(value = "创建应用")
    @RequiresPermissions("app:app:add")
    @RequiresPermissionsDesc(menu = {"应用管理", "应用列表"}, button = "添加")
    @PostMapping
    @OptLog(menuName = "应用列表", optName = "添加")
    @Transactional
    public Result<Void> create(@Valid @RequestBody TokenCreateDTO tokenCreateDTO) {
        // Builds one row per configured environment. With envList [dev, prod] and remark "order",
        // two rows are saved with remarks "order DEV" and "order PROD", and sync later strips that
        // suffix again.
        for (String env : systemEnv.getEnvList()) {
            AppToken domain = new AppToken();
            domain.setId(String.valueOf(IdGenerator.generateTimestampId()));
            domain.setAppType(AppTypeEnum.APP.getCode());
            domain.setAppKey(AppTokenHandler.getAppKeyOfUpperCase(tokenCreateDTO.getAppKey().trim(), env));
            domain.setRemark(tokenCreateDTO.getRemark() + " " + env.toUpperCase());
            domain.setEnv(env.toUpperCase());
            // The secret is "S" plus ten random characters, eleven in all. It is signed into the
            // JWT on the next line together with the upper-case env and key, so all three must be
            // set before the token is built.
            domain.setAppSecret("S" + RandomStringUtil.getRandomString(10));
            domain.setAppToken(JwtUtils.generateJwtToken(domain.getEnv(), domain.getAppKey(), domain.getAppSecret()));
            domain.setCreator(tokenCreateDTO.getCreator());
            domain.setCallbackUrl(tokenCreateDTO.getCallbackUrl());
            // New apps start locked, and only unlock sets the flag back to 0.
            domain.setIsLock(1);
            // The duplicate check runs for each environment's key before that row is saved.
            List<AppToken> dbs = appTokenService.findByRightLikeAppKey(domain.getAppKey());
            if (CollectionUtils.isNotEmpty(dbs)) {
                // Marking the transaction rollback-only also undoes rows saved in earlier loop
                // iterations. The method then returns without refreshing the cache.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return Result.invalidParam("appKey已经存在");
            }
            appTokenService.save(domain);
        }
        // The cache is refreshed once, after every environment's row has been saved.
        appTokenService.refreshCache();
        return Result.ok();
    }

    @SystemLog
    @ApiOperation(value = "修改应用")
    @RequiresPermissions("app:app:modify")
    @RequiresPermissionsDesc(menu = {"应用管理", "应用列表"}, button = "编辑")
    @PutMapping
    @OptLog(menuName = "应用列表", optName = "编辑")
    public Result<Void> update(@Valid @RequestBody TokenModifyDTO tokenModifyDTO) {

        AppToken db = appTokenService.getById(tokenModifyDTO.getId());

        // Produces the bare key plus a trailing dash. With env "DEV", the key "ORDER-DEV" becomes
        // "ORDER-", and the batch branch passes that to findByRightLikeAppKey.
        String appKey = clearEnv(db.getAppKey(), db.getEnv()) + "-";
        if (tokenModifyDTO.isBatchUpdate()) {
            // Every row returned for that prefix is given the same remark, creator, callback URL
            // and modification time, then saved one by one.
            List<AppToken> dbs = appTokenService.findByRightLikeAppKey(appKey);
            for(AppToken tmp : dbs){
                tmp.setRemark(tokenModifyDTO.getRemark());
                tmp.setModifiedTime(Instant.now());
                tmp.setCreator(tokenModifyDTO.getCreator());
                tmp.setCallbackUrl(tokenModifyDTO.getCallbackUrl());
                appTokenService.saveOrUpdate(tmp);
            }
        } else {
            db.setRemark(tokenModifyDTO.getRemark());
            db.setModifiedTime(Instant.now());
            db.setCreator(tokenModifyDTO.getCreator());
            db.setCallbackUrl(tokenModifyDTO.getCallbackUrl());
            appTokenService.updateById(db);
        }
        appTokenService.refreshCache();
        return Result.ok();
    }

    @SystemLog
    @ApiOperation(value = "解锁")
    @RequiresPermissions("app:app:unlock")
    @RequiresPermissionsDesc(menu = {"应用管理", "应用列表"}, button = "启用/锁定")
    @GetMapping("/unlock/{id}")
    @OptLog(menuName = "应用列表", optName = "解锁")
    public Result<Void> unlock(@PathVariable("id") String id) {

        AppToken db = appTokenService.getById(id);
        clearEnv(db.getAppKey(), db.getEnv());
        // The flag is written first. The broker loop below only adds subscription groups and never
        // touches this row again.
        db.setIsLock(0);
        appTokenService.updateById(db);

        // Only clusters whose type code equals ALI_ROCKET_MQ are handled. Their connectionConfig
        // JSON supplies the endpoint, keys, region and instance id used by both clients.
        List<MqCluster> mqClusters = mqClusterService.findAllIsValidInCache();
        for(MqCluster mqCluster : mqClusters){
            if(mqCluster.getMqType().equals(MQTypeEnum.ALI_ROCKET_MQ.getCode())){
                AliyunRocketMQConnectionConfigDTO config = JacksonUtil.getInstance().fromJson(mqCluster.getConnectionConfig(), AliyunRocketMQConnectionConfigDTO.class);
                MQClient client = new MQClient(config.getAccountEndpoint(), config.getAccessKey(), config.getSecretKey());
                IAcsClient acsClient = rocketApiService.createAcsClient(config.getRegionId(), config.getAccessKey(), config.getSecretKey());
                List<MqClusterTopicQueue> clusterTopicQueues = mqClusterTopicQueueService.findByClusterCodeAndIsValid(mqCluster.getCode());
                for(MqClusterTopicQueue topicQueue : clusterTopicQueues){
                    // The group ids already reported for the topic are read first, so a repeated
                    // unlock skips groups that exist. The group id is derived from the topic's
                    // serial number and the full environment-specific key.
                    List<String> createdGroupIdsOfTopic = rocketApiService.getCreatedGroupIdsOfTopic(topicQueue.getSerialNumber(), config.getInstanceId(), acsClient);
                    String groupId = AliRocketApiService.getSubGroupId(topicQueue.getSerialNumber(), db.getAppKey());
                    if (!createdGroupIdsOfTopic.contains(groupId)) {
                        rocketApiService.initSubGroupIdOfAppKey(db.getAppKey(), topicQueue.getSerialNumber(), topicQueue.getName(), config.getInstanceId(), acsClient);
                    }
                }
            }
        }
        appTokenService.refreshCache();
        return Result.ok();
    }

    @ApiOperation(value = "查询不带环境的appKey")
    @GetMapping("/findNoEnvAppKey")
    public Result<Set<AppToken>> findNoEnvAppKey(QueryPage queryPage, QueryAppDto query) {
        // Strips the environment from every valid key and keeps the first row seen for each bare
        // key, tracked in a separate string set. The remark returned therefore comes from
        // whichever row findAllValid lists first, and each returned object carries only a key and
        // a remark.
        List<AppToken> allValid = appTokenService.findAllValid();
        Set<AppToken> appKeys = new HashSet<>();
        Set<String> appKeyStrings = new HashSet<>();
        for(AppToken appToken : allValid){
            AppToken tmp = new AppToken();
            tmp.setAppKey(clearEnv(appToken.getAppKey(), appToken.getEnv()));
            tmp.setRemark(appToken.getRemark());
            if(!appKeyStrings.contains(tmp.getAppKey())){
                appKeyStrings.add(tmp.getAppKey());
                appKeys.add(tmp);
            }
        }
        return Result.ok(appKeys);
    }

    /**
     * Cuts the length of "-" plus env off the end of the key without checking those characters.
     * For "ORDER-DEV" and env "DEV", the suffix length is 4 and the key length is 9, so
     * substring(0, 5) gives "ORDER". A key shorter than the suffix makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String clearEnv(String appKey, String env){
        String suffix = "-" + env;
        int length = appKey.length();
        String appKeyTmp = appKey.substring(0, length - suffix.length());
        return  appKeyTmp;
    }

    /**
     * Does the reverse of clearEnv: "ORDER" with "DEV" gives "ORDER-DEV".
     */
    private String addEnv(String appKeyNoEnv, String env){
        String suffix = "-" + env;
        String appKeyTmp = appKeyNoEnv + suffix;
        return  appKeyTmp;
    }

    @ApiOperation(value = "查询用户关联的全部应用令牌")
    @GetMapping("getChannelApps")
    public Result<List<AppToken>> getChannelApps() {
        return Result.ok(appTokenService.getChannelApps());
    }

    @ApiOperation("环境列表")
    @GetMapping("envList")
    public Result<List<String>> envList(QueryPage queryPage, QueryAppDto query) {
        return Result.ok(systemEnv.getEnvList());
    }

    @ApiOperation(value = "所有的应用类型")
    @GetMapping("types")
    public Result<Map<String, String>> types(QueryPage queryPage, QueryAppDto query) {
        return Result.ok(AppTypeEnum.getAll());
    }

    @ApiOperation(value = "所有的渠道类型")
    @GetMapping("channels")
    public Result<Map<String, String>> channels(QueryPage queryPage, QueryAppDto query) {
        return Result.ok(AppTypeEnum.channels());
    }

    @SystemLog
    @ApiOperation(value = "同步")
    @RequiresPermissions("app:app:sync")
    @RequiresPermissionsDesc(menu = {"应用管理", "应用列表"}, button = "同步")
    @PostMapping("sync/{id}")
    public Result<String> sync(@PathVariable String id) {
        // StringUtils.isEmpty treats null and "" alike. In either case nothing is sent and the
        // caller sees success.
        if(StringUtils.isEmpty(syncUrl)){
            return Result.ok();
        }
        AppToken appToken = appTokenService.getById(id);
        String appKey = appToken.getAppKey();

        List<Pub> pubs = pubService.findByAppKey(appKey);

        // 同步app
        TokenCreateDTO tokenCreateDTO = new TokenCreateDTO();
        // The remote side gets the bare key, and the remark loses the " DEV"-style suffix that
        // create appended, so "order DEV" becomes "order". Both are posted to the same /admin/app
        // path that create here listens on.
        tokenCreateDTO.setAppKey(AppTokenHandler.subAppKeyOfUpperCase(appKey, appToken.getEnv()));
        tokenCreateDTO.setRemark(appToken.getRemark().replace(" " + appToken.getEnv().toUpperCase(), ""));
        tokenCreateDTO.setCreator(appToken.getCreator());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        HttpResp resp = HttpUtils.postRequest(syncUrl + "/admin/app", headers, JacksonUtil.getInstance().toJson(tokenCreateDTO));
        // Any status other than 200 stops the sync before the pub step.
        if(resp.getHttpStatus() != 200){
            return Result.serverError("同步app失败");
        }

        log.info("sync app info [{}]", resp.getRespStr());

        // An app with no pubs still counts as synced, and the result carries a message saying so.
        if(CollectionUtils.isEmpty(pubs)){
            return Result.ok("没有pub信息");
        }
        // Only the first pub returned for the key is sent, and any others are not synced.
        Pub pub = pubs.get(0);
        // 同步pub
        PubAddDTO addDTO = new PubAddDTO();
        // The pub is sent with the bare key used in the app step, and its message struct goes out
        // as the request body example.
        addDTO.setAppKey(tokenCreateDTO.getAppKey());
        addDTO.setPubCode(pub.getPubCode());
        addDTO.setRequestBodyExample(pub.getMessageStruct());
        addDTO.setDescription(pub.getDescription());
        HttpResp pubRep = HttpUtils.postRequest(syncUrl + "/admin/pub", headers, JacksonUtil.getInstance().toJson(addDTO));
        if(pubRep.getHttpStatus() != 200){
            return Result.serverError("同步pub信息失败");
        }

        log.info("sync pub info [{}]", pubRep.getRespStr());

        return Result.ok();
    }
}
