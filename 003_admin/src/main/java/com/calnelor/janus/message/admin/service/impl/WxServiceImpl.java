/*
 * Keeps the WxMpService's per-appid WeChat Official Account configs in step with the WxAccount
 * table. loadWxMpConfigStorages reads every account, builds a WxMpDefaultConfigImpl for each via
 * toConfig, and replaces the service's whole config set. It also remembers which appids it loaded.
 * The method is synchronized, so reloads triggered after account edits run one at a time over the
 * shared loadedAppids set.
 */
package com.calnelor.janus.message.admin.service.impl;

import com.calnelor.janus.message.entity.WxAccount;
import com.calnelor.janus.message.mapper.WxAccountMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.config.WxMpConfigStorage;
import me.chanjar.weixin.mp.config.WxMpHostConfig;
import me.chanjar.weixin.mp.config.impl.WxMpDefaultConfigImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 公众号配置加载：每个已保存的公众号账号对应 WxMpService 中一份配置，以 appid 为键
 */
@Service
public class WxServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(WxServiceImpl.class);

    @Autowired
    private WxMpService wxMpService;

    @Autowired
    private WxAccountMapper wxAccountMapper;

    /** 公众号接口地址，为空时使用微信默认地址 */
    @Value("${wx.api-host:}")
    private String apiHost;

    /** 上次加载的 appid：账号全部删除后据此移除旧配置 */
    private Set<String> loadedAppids = new HashSet<>();

    /**
     * 按库中的账号重建全部配置；账号增删改后也调用此方法
     */
    public synchronized void loadWxMpConfigStorages() {
        // A null wrapper means no condition, so every account row is read.
        List<WxAccount> accounts = wxAccountMapper.selectList(null);
        Map<String, WxMpConfigStorage> configs = new HashMap<>();
        for (WxAccount account : accounts) {
            // If two accounts share an appid, only the last one read is kept.
            configs.put(account.getAppid(), toConfig(account));
        }
        // An empty map is never passed to setMultiConfigStorages. Instead, each appid from the
        // previous load is removed one at a time and the tracking set is cleared.
        if (configs.isEmpty()) {
            loadedAppids.forEach(wxMpService::removeConfigStorage);
            loadedAppids.clear();
            log.warn("未找到公众号账号，WxMpService 未加载配置");
            return;
        }
        wxMpService.setMultiConfigStorages(configs);
        // Replaced rather than merged, so appids deleted since the last load also drop out of
        // tracking.
        loadedAppids = new HashSet<>(configs.keySet());
        log.info("加载公众号配置 {} 个: {}", configs.size(), configs.keySet());
    }

    private WxMpConfigStorage toConfig(WxAccount account) {
        WxMpDefaultConfigImpl config = new WxMpDefaultConfigImpl();
        config.setAppId(account.getAppid());
        config.setSecret(account.getSecret());
        config.setToken(account.getToken());
        config.setAesKey(account.getAesKey());
        // apiHost defaults to an empty string through the ${wx.api-host:} placeholder, so it is
        // not null here. When set, it becomes the API host, and the other two host arguments are
        // left null.
        if (!apiHost.isEmpty()) {
            config.setHostConfig(new WxMpHostConfig(apiHost, null, null));
        }
        return config;
    }
}
