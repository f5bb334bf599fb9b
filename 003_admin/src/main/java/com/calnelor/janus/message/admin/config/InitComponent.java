/*
 * Runs once after the Spring context has started, as a CommandLineRunner: it fills the local
 * public cache and then loads the WeChat account configurations, in that order.
 */
package com.calnelor.janus.message.admin.config;

import com.calnelor.janus.message.admin.service.impl.WxServiceImpl;
import com.calnelor.janus.message.core.cache.PubLocalCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InitComponent implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(InitComponent.class);

    @Autowired
    PubLocalCache pubLocalCache;

    @Autowired
    WxServiceImpl wxService;

    /**
     * An exception thrown here propagates out of run, which makes Spring Boot fail the application
     * startup.
     */
    @Override
    public void run(String... args) {
        pubLocalCache.initAll();
        wxService.loadWxMpConfigStorages();
    }
}
