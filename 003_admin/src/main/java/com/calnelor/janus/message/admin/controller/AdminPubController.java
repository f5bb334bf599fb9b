/*
 * REST endpoints under /admin/pub manage Pub records, which are stored once per
 * environment-specific app key. A pub code added through add is saved for every AppToken whose key
 * starts with the given key plus "-", and modify and config push changes to all of those copies.
 * Listing adds to each page of Pubs the attribute names from PubAttr, grouped by app key and pub
 * code. Only one copy per add or modify is sent on to the Janus service through JanusServiceImpl,
 * with the operator id read from a cookie. Threshold defaults and checks come from
 * ThresholdConfigCache, and sync posts a pub to the admin at syncUrl outside prod.
 */
package com.calnelor.janus.message.admin.controller;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.admin.aspect.OptLog;
import com.calnelor.janus.message.admin.component.RequiresPermissionsDesc;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.dto.FieldCheckDto;
import com.calnelor.janus.message.admin.dto.PubListRepDTO;
import com.calnelor.janus.message.admin.service.impl.JanusServiceImpl;
import com.calnelor.janus.message.admin.utils.CookieUtil;
import com.calnelor.janus.message.admin.utils.FieldCheckUtils;
import com.calnelor.janus.message.admin.utils.JsonUtil;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.admin.PubAddDTO;
import com.calnelor.janus.message.common.dto.admin.PubConfigDTO;
import com.calnelor.janus.message.common.dto.admin.PubModifyDTO;
import com.calnelor.janus.message.common.dto.admin.QueryPubDto;
import com.calnelor.janus.message.common.enums.Constants;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IPubAttrService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubAttr;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.sdk.core.HttpResp;
import com.calnelor.janus.message.sdk.utils.HttpUtils;
import com.calnelor.janus.message.uitls.PageUtils;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/admin/pub")
public class AdminPubController {
    private static final Logger log = LoggerFactory.getLogger(AdminPubController.class);

    @Autowired
    private IPubService pubService;

    @Autowired
    private IAppTokenService appTokenService;

    @Autowired
    private IPubAttrService pubAttrService;

    @Autowired
    private JanusServiceImpl janusService;

    @Autowired
    private SystemEnv systemEnv;

    /**
     * Fallback operator id that add uses when the request cookie carries no user id; only add
     * applies this fallback.
     */
    @Value("${mb.janusUserId}")
    private String janusUserId;

    /**
     * Base URL of the other deployment that sync posts to; sync appends "/admin/pub", so the
     * target's add endpoint receives the payload.
     */
    @Value("${mb.syncUrl}")
    private String syncUrl;

    @ApiOperation(value = "业务列表", nickname = "list")
    @RequiresPermissions("app:pub:list")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务管理" }, button = "查找")
    @GetMapping
    @OptLog(menuName = "业务管理", optName = "业务查找")
    public Result<PageUtils> list(QueryPubDto query, QueryPage queryPage) {
        // The page is filtered by the environments SystemEnv lists; an empty page is returned as
        // is, without loading any attributes.
        PageUtils pageUtils = this.pubService.queryPage(queryPage, query, this.systemEnv.getEnvList());
        List<Pub> list = pageUtils.getList();
        if (CollectionUtils.isEmpty(list)) {
            return Result.ok(pageUtils);
        }
        List<PubListRepDTO> pubListRepDTOS = new ArrayList<>();
        // All valid attributes are loaded once and grouped into appKey -> pubCode -> attrs, so
        // each row needs two map lookups instead of a query; e.g. attrs (A-DEV,p1,x) and
        // (A-DEV,p1,y) become {A-DEV:{p1:[x,y]}}.
        List<PubAttr> pubAttrs = this.pubAttrService.findAllValid();
        Map<String, List<PubAttr>> appKey2PubAttrs = pubAttrs.stream()
                .collect(Collectors.groupingBy(PubAttr::getAppKey));
        Map<String, Map<String, List<PubAttr>>> appKey2PubCode2PubAttrs = new HashMap<>();
        appKey2PubAttrs.forEach((k, v) -> {
            Map<String, List<PubAttr>> pubCode2PubAttrs = v.stream().collect(Collectors.groupingBy(PubAttr::getPubCode));

            appKey2PubCode2PubAttrs.put(k, pubCode2PubAttrs);
        });
        for (Pub pub : list) {
            PubListRepDTO repDTO = XBeanUtils.copyBeanNoException(pub, PubListRepDTO.class);
            // Only the exact string "1" shows as enabled; null, blank, "0" or any other value
            // shows as 未启用.
            String backupMqClusterEnabledStr = StringUtils.isNotBlank(repDTO.getBackupMqClusterEnabled())
                    && "1".equals(repDTO.getBackupMqClusterEnabled()) ? "已启用" : "未启用";
            repDTO.setBackupMqClusterEnabledStr(backupMqClusterEnabledStr);
            // A pub with no matching attributes keeps attrNames unset rather than getting an empty
            // list.
            Map<String, List<PubAttr>> pubCode2PubAttrs = appKey2PubCode2PubAttrs.get(pub.getAppKey());
            if (MapUtils.isNotEmpty(pubCode2PubAttrs)) {
                List<PubAttr> pubAttrsOfPub = pubCode2PubAttrs.get(pub.getPubCode());
                if (CollectionUtils.isNotEmpty(pubAttrsOfPub)) {
                    repDTO.setAttrNames(pubAttrsOfPub.stream().map(PubAttr::getAttrName)
                            .collect(Collectors.toList()));
                }
            }
            pubListRepDTOS.add(repDTO);
        }
        // The page's list is swapped from Pub entities to PubListRepDTO objects while the paging
        // totals are kept.
        pageUtils.setList(pubListRepDTOS);
        return Result.ok(pageUtils);
    }

    @ApiOperation(value = "根据ID获取", nickname = "findById")
    @GetMapping("findById/{id}")
    public Result findById(@PathVariable("id") String id) {
        // The id is passed straight to the service; a missing record yields an ok result with a
        // null body.
        return Result.ok(this.pubService.getById(id));
    }

    @ApiOperation(value = "根据Code获取", nickname = "findByAppKeyAndCode")
    @GetMapping({ "findByAppKeyAndCode/{pubAppKey}/{pubCode}" })
    public Result findByAppKeyAndCode(@PathVariable("pubAppKey") String pubAppKey,
            @PathVariable("pubCode") String pubCode) {
        return Result.ok(this.pubService.getByAppKeyAndCode(pubAppKey, pubCode));
    }

    @ApiOperation(value = "distinctByAppKey", nickname = "distinctByAppKey")
    @GetMapping({ "distinctByAppKey/{pubAppKey}" })
    public Result<Set<Pub>> distinctByAppKey(@PathVariable("pubAppKey") String pubAppKey) {
        // Keeps the first Pub met for each pub code, so the order the service returns decides
        // which copy survives; e.g. codes p1, p1, p2 yield two pubs. An empty lookup returns ok
        // with null, not an empty set.
        List<Pub> pubList = this.pubService.findByAppKey(pubAppKey);
        if (CollectionUtils.isEmpty(pubList)) {
            return Result.ok(null);
        }
        Set<String> pubCodes = new HashSet<>();
        Set<Pub> pubs = new HashSet<>();
        for (Pub pub : pubList) {
            if (pubCodes.contains(pub.getPubCode())) {
                continue;
            }
            pubCodes.add(pub.getPubCode());
            pubs.add(pub);
        }
        return Result.ok(pubs);
    }

    @ApiOperation(value = "distinctByAppKeyNoEnv", nickname = "distinctByAppKeyNoEnv")
    @GetMapping({ "distinctByAppKeyNoEnv/{pubAppKeyNoEnv}" })
    public Result<Set<Pub>> distinctByAppKeyNoEnv(@PathVariable("pubAppKeyNoEnv") String pubAppKeyNoEnv) {
        // Builds the environment-specific key by suffixing the current env and upper-casing the
        // whole string, e.g. "order" in env "dev" becomes "ORDER-DEV".
        List<Pub> pubList = this.pubService
                .findByAppKey((pubAppKeyNoEnv + "-" + this.systemEnv.getEnv()).toUpperCase());
        if (CollectionUtils.isEmpty(pubList)) {
            return Result.ok(null);
        }
        Set<String> pubCodes = new HashSet<>();
        Set<Pub> pubs = new HashSet<>();
        for (Pub pub : pubList) {
            if (pubCodes.contains(pub.getPubCode())) {
                continue;
            }
            pubCodes.add(pub.getPubCode());
            pubs.add(pub);
        }
        return Result.ok(pubs);
    }

    @ApiOperation(value = "新增", nickname = "add")
    @RequiresPermissions("app:pub:add")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务管理" }, button = "添加")
    @PostMapping
    @Transactional
    public Result<String> add(@Valid @RequestBody PubAddDTO addDTO, HttpServletRequest request) {
        // Pub code uniqueness is checked on the trimmed code across every app key, not just this
        // one.
        List<Pub> pubsOfDb = this.pubService.findByCode(addDTO.getPubCode().trim());
        if (CollectionUtils.isNotEmpty(pubsOfDb)) {
            return Result.invalidParam("pubCode已存在");
        }
        // Each AppToken whose key begins with appKey plus "-" gets its own Pub copy for its env;
        // if none match, nothing is saved and success is still returned.
        List<AppToken> dbs = this.appTokenService.findByRightLikeAppKey(addDTO.getAppKey().trim() + "-");
        int i = 0;
        if (CollectionUtils.isNotEmpty(dbs)) {
            for (AppToken appToken : dbs) {
                // The copy from the DTO is overridden with the token's env and key, and isLock is
                // set to 1; open with isLock 0 is the path that later publishes the code to Janus.
                Pub pub = XBeanUtils.copyBeanNoException(addDTO, Pub.class);
                pub.setEnv(appToken.getEnv());
                pub.setAppKey(appToken.getAppKey());
                pub.setPubCode(addDTO.getPubCode().trim());
                pub.setMessageStruct(addDTO.getRequestBodyExample());
                pub.setDescription(addDTO.getDescription());
                pub.setIsLock(1);
                if (StringUtils.isNotBlank(pub.getMessageSource())) {
                    pub.setMessageSource(pub.getMessageSource().toUpperCase());
                }
                this.pubService.save(pub);
                // Janus registration happens once, with the first saved copy; under Spring's
                // default rules an unchecked exception from createPubCode rolls back the saves
                // made so far in this transaction.
                if (i == 0) {
                    String optUserId = CookieUtil.getByName(Constants.TOKEN_USER_ID, request);
                    if (StringUtils.isEmpty(optUserId)) {
                        optUserId = this.janusUserId;
                    }
                    this.janusService.createPubCode(pub, addDTO, optUserId);
                }
                i++;
            }
        }
        return Result.ok("新增成功");
    }

    @ApiOperation(value = "edit", nickname = "edit")
    @GetMapping("/edit/{id}")
    public Result<PubAddDTO> edit(@PathVariable("id") String id) {
        // The form is built from the stored values, then the headers, body example, body
        // description and routers are overlaid from the Janus record when one exists. The boolean
        // tells the Janus lookup whether the key starts with JANUS_PLATFORM.
        Pub db = this.pubService.getById(id);
        String appKey = db.getAppKey();
        JSONObject pubInfoOfJanus = this.janusService.getJanusApiByPubCode(db.getPubCode(),
                appKey.startsWith(Constants.JANUS_PLATFORM));
        PubAddDTO addDTO = new PubAddDTO();
        addDTO.setAppKey(db.getAppKey());
        addDTO.setPubCode(db.getPubCode());
        addDTO.setDescription(db.getDescription());
        addDTO.setWarnThreshold(db.getWarnThreshold());
        addDTO.setDelayMsg(db.getDelayMsg());
        addDTO.setDelayUnit(db.getDelayUnit());
        addDTO.setDelayPeriod(db.getDelayPeriod());
        // A blank stored threshold is replaced by the cached default, so the form always shows a
        // threshold.
        if (StringUtils.isBlank(addDTO.getWarnThreshold())) {
            addDTO.setWarnThreshold(ThresholdConfigCache.getPubDefaultThresholdConfigs());
        }
        if (pubInfoOfJanus == null) {
            return Result.ok(addDTO);
        }
        // The request fields come from the nested restEntity object, while routers comes from the
        // top level of the Janus record.
        JSONObject restEntityJson = pubInfoOfJanus.getJSONObject("restEntity");
        addDTO.setRequestHeaders(restEntityJson.getString("requestHeaders"));
        addDTO.setRequestBodyExample(restEntityJson.getString("requestBodyExample"));
        addDTO.setRequestBodyDesc(restEntityJson.getString("requestBodyDesc"));
        addDTO.setRouters(pubInfoOfJanus.getString("routers"));
        return Result.ok(addDTO);
    }

    @ApiOperation(value = "pubDefaulThresholdConfigs", nickname = "pubDefaulThresholdConfigs")
    @GetMapping("/pubDefaulThresholdConfigs")
    public Result<String> pubDefaulThresholdConfigs() {
        // Returns the same cached default that edit fills into a blank threshold.
        return Result.ok(ThresholdConfigCache.getPubDefaultThresholdConfigs());
    }

    @ApiOperation(value = "更新", nickname = "modify")
    @RequiresPermissions("app:pub:modify")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务管理" }, button = "编辑")
    @PutMapping
    @Transactional
    public Result<String> modify(@Valid @RequestBody PubModifyDTO modifyDTO, HttpServletRequest request) {
        // Thresholds are checked before any database read; the IllegalArgumentException message
        // becomes the invalid-param response.
        try {
            verificationThreshold(modifyDTO);
        } catch (IllegalArgumentException e) {
            return Result.invalidParam(e.getMessage());
        }
        Pub db = this.pubService.getById(modifyDTO.getId());
        // Removes the "-env" suffix to get the base key, e.g. "ORDER-DEV" with env "DEV" gives
        // "ORDER", then finds every token key matched from it so all environments' copies are
        // updated.
        List<AppToken> dbs = this.appTokenService.findByRightLikeAppKey(db.getAppKey().replace("-" + db.getEnv(), ""));
        int i = 0;
        for (AppToken appToken : dbs) {
            // A copy missing for some environment is logged and skipped without incrementing i, so
            // the next copy found still counts as the first.
            Pub tmp = this.pubService.getByAppKeyAndCode(appToken.getAppKey(), db.getPubCode());
            if (tmp == null) {
                log.warn("modify pub 没有找到Pub");
                continue;
            } else {
                tmp.setDescription(modifyDTO.getDescription());
                // A blank body example keeps the stored messageStruct, while description,
                // threshold and delay fields are always overwritten, even with null.
                if (StringUtils.isNotBlank(modifyDTO.getRequestBodyExample())) {
                    tmp.setMessageStruct(modifyDTO.getRequestBodyExample());
                }
                tmp.setWarnThreshold(modifyDTO.getWarnThreshold());
                tmp.setDelayMsg(modifyDTO.getDelayMsg());
                tmp.setDelayUnit(modifyDTO.getDelayUnit());
                tmp.setDelayPeriod(modifyDTO.getDelayPeriod());
                this.pubService.updateById(tmp);
                // Janus is updated only for the first updated copy. When the original key starts
                // with JANUS_PLATFORM, i is still advanced, so no later copy triggers the update
                // either.
                if (i == 0) {
                    String appKey = db.getAppKey();
                    if (appKey.startsWith(Constants.JANUS_PLATFORM)) {
                        i++;
                        continue;
                    }
                    String optUserId = CookieUtil.getByName(Constants.TOKEN_USER_ID, request);
                    this.janusService.updatePubCode(tmp, modifyDTO, optUserId);
                }
            }
            i++;
        }
        return Result.ok("更新成功");
    }

    private void verificationThreshold(PubModifyDTO modifyDTO) {
        // Delegates to the cache, which throws IllegalArgumentException on a bad threshold; modify
        // turns that into an invalid-param result.
        ThresholdConfigCache.verificationThreshold(modifyDTO);
    }

    @ResponseBody
    @RequestMapping(value = "/convertJson", method = RequestMethod.POST)
    public Result<Object> convertJson(@RequestBody Map<String, Object> map) {
        // messageStruct may arrive as a JSON string or as an already-parsed object; non-strings
        // are serialized back to text before parsing.
        Object json = map.get("messageStruct");
        String js;
        if (json instanceof String) {
            js = (String) json;
        } else {
            js = JsonUtil.writeValueAsString(json);
        }
        // Text that cannot be parsed yields an invalid-param result with an empty message.
        JsonNode jsonObject = FieldCheckUtils.convertJsonObject(js);
        if (null == jsonObject) {
            return Result.invalidParam("");
        }
        // A TreeMap keeps the flattened fields sorted by the keys deepMap builds from the empty
        // root prefix.
        Map<String, FieldCheckDto> bs = new TreeMap<>();
        FieldCheckUtils.deepMap(bs, jsonObject, "");
        Object reData = null;
        if (MapUtils.isNotEmpty(bs)) {
            for (Map.Entry<String, FieldCheckDto> entry : bs.entrySet()) {
                // A field with no description but with a deValue shows that deValue as its
                // description.
                if (org.apache.commons.lang.StringUtils.isBlank(entry.getValue().getDescribe())
                        && org.apache.commons.lang.StringUtils.isNotBlank(entry.getValue().getDeValue())) {
                    entry.getValue().setDescribe(entry.getValue().getDeValue());
                }
            }
            // Only the field DTOs are returned, in key order; when nothing was flattened the
            // result body is null.
            reData = bs.values();
        }
        return Result.ok(reData);
    }

    @ApiOperation(value = "配置集群", nickname = "config")
    @RequiresPermissions("app:pub:config")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务配置" }, button = "查找")
    @PostMapping("config")
    public Result<String> config(@Valid @RequestBody PubConfigDTO pubConfigDTO) {
        Date now = new Date();
        Pub db = this.pubService.getById(pubConfigDTO.getId());
        // Before the config is overwritten, the current cluster and topic are archived, but only
        // when both are set. The history row gets a fresh timestamp-based id, not the Pub's id.
        if (StringUtils.isNotBlank(db.getMqClusterCode()) && StringUtils.isNotBlank(db.getTopicName())) {
            PubMqClusterTopicHistory pubHistory = XBeanUtils.copyBeanNoException(db,
                    PubMqClusterTopicHistory.class);
            pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
            this.pubService.insertPubMqClusterTopicHistory(pubHistory);
        }
        // Both primary and B cluster, topic and MQ type fields are overwritten, and messageSource
        // must be non-null here because it is upper-cased directly.
        db.setPermitsPerSecond(pubConfigDTO.getPermitsPerSecond());
        db.setMqClusterCode(pubConfigDTO.getMqClusterCode());
        db.setTopicName(pubConfigDTO.getTopicName());
        db.setMqType(pubConfigDTO.getMqType());
        db.setMqClusterCodeB(pubConfigDTO.getMqClusterCodeB());
        db.setTopicNameB(pubConfigDTO.getTopicNameB());
        db.setMqTypeB(pubConfigDTO.getMqTypeB());
        db.setMessageSource(pubConfigDTO.getMessageSource().toUpperCase());
        // The cluster config is written only to this one Pub row, but the attributes below are
        // rewritten for every Pub that shares its code, in all app keys.
        this.pubService.updateById(db);
        List<Pub> pubs = this.pubService.findByCode(db.getPubCode());
        for (Pub tmp : pubs) {
            // Delete then insert makes the submitted names replace the old list rather than merge
            // with it; an empty or null attrNames list leaves the pub with no attributes.
            this.pubAttrService.deleteByPubAppKeyAndPubCode(tmp.getAppKey(), tmp.getPubCode());
            List<String> attrNames = pubConfigDTO.getAttrNames();
            if (CollectionUtils.isNotEmpty(attrNames)) {
                List<PubAttr> attrs = new ArrayList<>();
                for (String attrName : attrNames) {
                    PubAttr pubAttr = XBeanUtils.copyBeanNoException(pubConfigDTO, PubAttr.class);
                    // The id copied from the config DTO is cleared, so each saved attribute gets
                    // its own new id.
                    pubAttr.setId(null);
                    pubAttr.setAppKey(tmp.getAppKey());
                    pubAttr.setPubCode(tmp.getPubCode());
                    pubAttr.setAttrName(attrName);
                    attrs.add(pubAttr);
                }
                this.pubAttrService.saveBatch(attrs);
            }
        }
        return Result.ok("配置成功");
    }

    @ApiOperation(value = "查询是否启用了备份集群", nickname = "backupMqClusterCodeEnabled")
    @GetMapping("/backupMqClusterCodeEnabled")
    public Result<Boolean> backupMqClusterCodeEnabled() {
        // Returns whatever flag the service reports for the backup cluster switch.
        Boolean isEnabled = this.pubService.isBackupMqClusterCodeEnabled();
        return Result.ok(isEnabled);
    }

    @ApiOperation(value = "更新是否启用备份集群", nickname = "updateBackupMqEnabled")
    @RequiresPermissions("app:pub:updateBackupMqEnabled")
    @PutMapping("/updateBackupMqEnabled")
    public Result<Boolean> updateBackupMqEnabled(@RequestBody EnablePubBackUpMqClusterDto enablePubBackUpMqClusterDto) {
        // The service reports whether the flag changed; the refresh runs only in that case.
        boolean needRefresh = this.pubService.updateBackupMqEnabled(enablePubBackUpMqClusterDto);
        if (needRefresh) {
            this.pubService.refreshBackupMqEnabled();
        }
        return Result.ok();
    }

    @ApiOperation(value = "启用/禁用", nickname = "open")
    @RequiresPermissions("app:pub:open")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务配置" }, button = "启用/禁用")
    @PostMapping("open/{pubId}/{isLock}")
    public Result<String> open(@PathVariable("pubId") String pubId, @PathVariable("isLock") Integer isLock)
            throws Exception {
        // A pub with no cluster code configured cannot be toggled and returns a server error
        // before any change is made.
        Pub pub = this.pubService.getById(pubId);
        if (StringUtils.isEmpty(pub.getMqClusterCode())) {
            return Result.serverError("集群配置没有找到");
        }
        // isLock is applied by app key and pub code. Only the value 0 also publishes the pub code
        // to Janus; other values just update the flag.
        this.pubService.enable(pub.getAppKey(), pub.getPubCode(), isLock);
        if (isLock == 0) {
            this.janusService.publishJanusApiByPubCode(pub.getPubCode());
        }
        return Result.ok();
    }

    @ApiOperation("同步")
    @RequiresPermissions("app:pub:sync")
    @RequiresPermissionsDesc(menu = { "应用管理", "业务配置" }, button = "同步")
    @PostMapping("sync/{id}")
    public Result<String> sync(@PathVariable String id) {
        Pub pub = this.pubService.getById(id);
        // Only app key, pub code, body example and description are sent, so thresholds and delay
        // settings are not carried to the target.
        PubAddDTO addDTO = new PubAddDTO();
        addDTO.setAppKey(pub.getAppKey());
        addDTO.setPubCode(pub.getPubCode());
        addDTO.setRequestBodyExample(pub.getMessageStruct());
        addDTO.setDescription(pub.getDescription());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // In the environment named exactly "prod" no request is made and ok is returned; elsewhere
        // any status other than 200 is reported as a sync failure.
        if (!this.systemEnv.getEnv().equals("prod")) {
            HttpResp pubRep = HttpUtils.postRequest(this.syncUrl + "/admin/pub", headers,
                    JacksonUtil.getInstance().toJson(addDTO));
            log.info("sync pub info [{}]", pubRep.getRespStr());
            if (pubRep.getHttpStatus() != 200) {
                return Result.serverError("同步pub信息失败");
            }
        }
        return Result.ok();
    }
}
