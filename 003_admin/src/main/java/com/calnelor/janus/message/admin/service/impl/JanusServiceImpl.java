/*
 * Acts as the HTTP client to an external Janus platform for login, menu permissions, operation
 * logs and publishing codes. login and menus call host plus configured paths through HttpUtils.
 * Both calls check the HTTP status and then a "code" of 200 in the JSON body. Menu trees are
 * walked recursively into "GET /admin..." permission strings. The pub-code methods go through
 * HttpClientFactory instead and identify the record by headers. projectId carries the client id,
 * and eventType and serialNo both carry the pub code. Those calls treat a body "code" of 1 as
 * success.
 */
package com.calnelor.janus.message.admin.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.calnelor.apollo.client.http.HttpClientFactory;
import com.calnelor.apollo.crypt.RSAUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.admin.aspect.JanusLog;
import com.calnelor.janus.message.admin.config.JanusProperties;
import com.calnelor.janus.message.admin.dto.UserInfoDto;
import com.calnelor.janus.message.common.dto.admin.PubAddDTO;
import com.calnelor.janus.message.common.dto.admin.PubModifyDTO;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.sdk.core.HttpResp;
import com.calnelor.janus.message.sdk.utils.HttpUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JanusServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(JanusServiceImpl.class);

    /** 日志输出时去掉 token */
    private static final PropertyFilter WITHOUT_TOKEN = (object, name, value) -> !"token".equals(name);

    @Autowired
    private JanusProperties janusProperties;

    /**
     * The password is RSA-encrypted with the embedded public key before it is sent, and the token
     * from a successful reply is returned with the username.
     */
    public UserInfoDto login(String username, String password) {
        // 用户请求
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("username", username);
        try {
            String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCalcU4/fkWyb1fiB9elwLyymM99mAqsnS/1twg1uyObuR/RbXADwEEvZYZ9SSaOgeghBF+fuXPHV3nbUvdpw+MdStrzLCJ4kwBD4SuxLm4ssCzBHazcwaWI7OFqaRzicY9idMcdGTR5hSs+p/5eGrErmfDypH6/Rerw89sVNAimQIDAQAB";
            requestBody.put("password", RSAUtil.encryptByPublicKey(key, password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // The URL is plain string concatenation, so host and loginPath must together form a valid
        // URL.
        HttpResp resp = HttpUtils.postRequest(janusProperties.getHost() + janusProperties.getLoginPath(), headers, JacksonUtil.getInstance().toJson(requestBody));
        if (resp.getHttpStatus() != 200){
            throw new IllegalArgumentException("登录失败");
        }
        JSONObject rep = JSONObject.parseObject(resp.getRespStr());
        // A 200 HTTP status is not enough; the body must also carry code 200, and otherwise its
        // message becomes the exception text.
        if (rep.getInteger("code") != 200){
            throw new IllegalArgumentException(rep.getString("message"));
        }

        String token = rep.getString("token");
        UserInfoDto userInfoDto = new UserInfoDto();
        userInfoDto.setUsername(username);
        userInfoDto.setToken(token);
        return userInfoDto;
    }

    /**
     * Only the top-level menu whose name equals the literal below contributes permissions; other
     * top-level menus are ignored. An empty menu list yields an empty set.
     */
    public Set<String> menus(String token){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("token", token);
        HttpResp resp = HttpUtils.getRequest(janusProperties.getHost() + janusProperties.getMenuPath(), headers, null);
        if (resp.getHttpStatus() != 200){
            throw new IllegalArgumentException("菜单获取失败");
        }
        JSONObject rep = JSONObject.parseObject(resp.getRespStr());
        if (rep.getInteger("code") != 200){
            throw new IllegalArgumentException(rep.getString("message"));
        }
        JSONArray menuList = rep.getJSONArray("menuList");
        int size = menuList.size();
        Set<String> permissions = new HashSet<>();
        for (int i=0; i<size; i++){
            JSONObject menu = menuList.getJSONObject(i);
            String name = menu.getString("name");
            if ("消息总线".equals(name)) {
                getPath(menu, permissions);
            }
        }
        return permissions;
    }

    /**
     * The full JanusLog, token included, is sent in the body and the token header. Either failure
     * check logs the record without its token and throws.
     */
    public void addLog(JanusLog janusLog){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("token", janusLog.getToken());
        HttpResp resp = HttpUtils.postRequest(janusProperties.getHost() + janusProperties.getAddLogPath(),
                headers, JSONObject.toJSONString(janusLog));
        if (resp.getHttpStatus() != 200){
            log.error("添加日志失败,the log info [{}]",JSONObject.toJSONString(janusLog, WITHOUT_TOKEN));
            throw new IllegalArgumentException("添加日志失败");
        }
        JSONObject rep = JSONObject.parseObject(resp.getRespStr());
        if (rep.getInteger("code") != 200){
            log.error("添加日志失败,erro message [{}] the log info [{}]",rep.getString("message"),JSONObject.toJSONString(janusLog, WITHOUT_TOKEN));
            throw new IllegalArgumentException(rep.getString("message"));
        }
    }


    /**
     * Depth-first walk: a child whose "list" is null is a leaf, and any other child is searched
     * again. A menu with no "list" key or a null list adds nothing.
     */
    private void getPath(JSONObject menu, Set<String> permissions) {
        if (menu.containsKey("list")) {
            JSONArray sons = menu.getJSONArray("list");
            if (sons == null){
                return;
            }
            int sonLength = sons.size();
            for (int j=0; j<sonLength; j++){
                JSONObject son = sons.getJSONObject(j);
                if (son.get("list") == null){
                    Integer type = son.getInteger("type");
                    // Only leaves of type 1 become permissions, for example url
                    // "/message-bus/pub/list" becomes "GET /admin/pub/list". replace swaps every
                    // occurrence, not only the prefix.
                    if (type == 1){
                        String url = son.getString("url");
                        url = url.replace("/message-bus", "/admin");
                        permissions.add("GET " + url);
                    }
                } else {
                    getPath(son, permissions);
                }
            }
        }
    }


    /**
     * 创建编码 janus
     * @param addDTO
     * @param optUserId
     */
    public void createPubCode(Pub pub,PubAddDTO addDTO, String optUserId){
        // The pub code goes in both eventType and serialNo, and projectId is the configured client
        // id; creator and modifier are both set to the operator.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("projectId", janusProperties.getClientId());
        headers.put("eventType", pub.getPubCode());
        headers.put("serialNo", pub.getPubCode());

        JSONObject postBody = new JSONObject();
        postBody.put("name", pub.getDescription());
        postBody.put("creator", optUserId);
        postBody.put("modifier", optUserId);
        postBody.put("routers", addDTO.getRouters());


        JSONObject restEntity = new JSONObject();
        restEntity.put("requestBodyDesc", addDTO.getRequestBodyDesc());
        restEntity.put("requestBodyExample", addDTO.getRequestBodyExample());
        restEntity.put("requestHeaders", addDTO.getRequestHeaders());
        postBody.put("restEntity", restEntity);

        // A factory is obtained on each call from the configured host and authentication.
        HttpClientFactory httpClientFactory = HttpClientFactory.getHttpClientFactory(janusProperties.getHost(),  janusProperties.getAuthentication());
        try {
            // This posts to the updateApi action, as updatePubCode does, and the reply is printed
            // but not checked. An IOException is rethrown unchecked.
            String result = httpClientFactory.post(janusProperties.getUpdateApi().getAction(), headers,
                    JSONObject.toJSONString(postBody), "");
            System.out.println(result);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 更新编码 janus
     * @param modifyDTO
     * @param optUserId
     */
    public void updatePubCode(Pub pub,PubModifyDTO modifyDTO, String optUserId){
        // Builds the same headers and body as createPubCode but reads the modify DTO, and posts to
        // the same updateApi action.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("projectId", janusProperties.getClientId());
        headers.put("eventType", pub.getPubCode());
        headers.put("serialNo", pub.getPubCode());

        JSONObject postBody = new JSONObject();
        postBody.put("name", pub.getDescription());
        postBody.put("creator", optUserId);
        postBody.put("modifier", optUserId);
        postBody.put("routers", modifyDTO.getRouters());


        JSONObject restEntity = new JSONObject();
        restEntity.put("requestBodyDesc", modifyDTO.getRequestBodyDesc());
        restEntity.put("requestBodyExample", modifyDTO.getRequestBodyExample());
        restEntity.put("requestHeaders", modifyDTO.getRequestHeaders());
        postBody.put("restEntity", restEntity);

        HttpClientFactory httpClientFactory = HttpClientFactory.getHttpClientFactory(janusProperties.getHost(),  janusProperties.getAuthentication());
        try {
            String result = httpClientFactory.post(janusProperties.getUpdateApi().getAction(), headers,
                    JSONObject.toJSONString(postBody), "");
            System.out.println(result);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * With auth true the projectId header is sent empty, otherwise it holds the client id. The
     * "result" object comes back only when the body code is 1; any other code or an IOException
     * returns null.
     */
    public  JSONObject getJanusApiByPubCode(String pubCode, boolean auth){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        if( !auth ){
            headers.put("projectId", janusProperties.getClientId());
        }else{
            headers.put("projectId", "");
        }
        headers.put("serialNo", pubCode);
        headers.put("eventType", pubCode);
        HttpClientFactory httpClientFactory = HttpClientFactory.getHttpClientFactory(janusProperties.getHost(),  janusProperties.getAuthentication());
        try {
            String result = httpClientFactory.get(janusProperties.getInfoApi().getAction(), null, headers);
            log.info("getJanusApiByPubCode puCode result [{}]",result);
            JSONObject retJson =  JSONObject.parseObject(result);
            Integer code = retJson.getInteger("code");
            if( code != 1){
                return null;
            }
            JSONObject retDetailJson =  retJson.getJSONObject("result");
            System.out.println(result);
            return retDetailJson;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 发布pubCode  成功返回true
     * @param pubCode
     * @return
     */
    public  boolean publishJanusApiByPubCode(String pubCode){
        // Posts an empty JSON object to the publishApi action, with the same headers as create and
        // update.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("projectId", janusProperties.getClientId());
        headers.put("eventType", pubCode);
        headers.put("serialNo", pubCode);
        HttpClientFactory httpClientFactory = HttpClientFactory.getHttpClientFactory(janusProperties.getHost(),  janusProperties.getAuthentication());
        try {
            String result = httpClientFactory.post(janusProperties.getPublishApi().getAction(), headers,
                    "{}", "");
            log.info("publish puCode result [{}]",result);
            JSONObject retJson =  JSONObject.parseObject(result);
            Integer code = retJson.getInteger("code");
            // Success means a body code of exactly 1; any other value, or an IOException, gives
            // false.
            if( code == 1){
                return true;
            }else{
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
