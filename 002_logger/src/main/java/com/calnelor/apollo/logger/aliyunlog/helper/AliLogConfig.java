/*
 * getConfig lazily builds one AliLogConfig from configFile, using double-checked locking. The
 * tests load a different file by setting configFile and clearing config through reflection.
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

import com.calnelor.apollo.config.Config;

/**
 * Description:阿里云日志服务配置（aliyunlog.properties）
 */
public class AliLogConfig extends Config {

    /**
     * 配置文件路径，应用启动时改为临时目录下的副本
     */
    private static String configFile = "config/aliyunlog.properties";

    private static volatile AliLogConfig config;

    private AliLogConfig(String configFile) {
        super(configFile);
    }

    public static AliLogConfig getConfig() {
        if (config == null) {
            synchronized (AliLogConfig.class) {
                if (config == null) {
                    config = new AliLogConfig(configFile);
                }
            }
        }
        return config;
    }
}
