/*
 * Declares shared client beans: an MBClient built from SystemEnv settings, a WeChat MP service and
 * a file storage factory.
 */
package com.calnelor.janus.message.admin.config;

import com.calnelor.janus.message.sdk.MBClient;
import com.calnelor.tower.storage.StorageFactory;

import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class InitBean {

    private static final Logger log = LoggerFactory.getLogger(InitBean.class);

    @Autowired
    SystemEnv systemEnv;

    @Bean
    public MBClient buildMbClient(){
        //可根据项目环境  来配置不同的url
        MBClient mbClient = MBClient.getInstance(
                systemEnv.getMbServerUrl()
                , systemEnv.getMbTestAppkeyToken());
        return mbClient;
    }

    @Bean
    public WxMpService wxMpService(){
        WxMpService wxMpService = new WxMpServiceImpl();
        // A failed WeChat API call is retried up to 3 times before the error is raised.
        wxMpService.setMaxRetryTimes(3);
        return wxMpService;
    }

    /** 文件存储，目录与访问地址取 tower.storage.* 配置 */
    @Bean
    public StorageFactory storageFactory() {
        return new StorageFactory();
    }

}
