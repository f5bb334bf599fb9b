/*
 * Every three minutes, reloads the app-key and pub local caches through their initAll methods,
 * then calls refreshNotBroadcast on the threshold config service, in that order. There is no Redis
 * guard, so each running instance refreshes on its own.
 */
package com.calnelor.janus.message.admin.scheduled;

import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.IThresholdConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class InitCacheTask {
    private static final Logger log = LoggerFactory.getLogger(InitCacheTask.class);

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private IThresholdConfigService thresholdConfigService ;

    @Scheduled(cron = "0 0/3 * ? * *")
    public void refreshCache(){
        log.debug("InitCacheTask...........run");
        appKeyLocalCache.initAll();
        pubLocalCache.initAll();
        thresholdConfigService.refreshNotBroadcast();
    }
}
