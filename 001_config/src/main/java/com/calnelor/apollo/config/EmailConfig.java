/*
 * getConfig lazily builds one EmailConfig from configFile, using double-checked locking on the
 * volatile field. Once built, the instance keeps its path, and only clearing config makes
 * getConfig read a new path.
 */
package com.calnelor.apollo.config;

/**
 * Description:邮件/钉钉告警配置（email.properties）
 */
public class EmailConfig extends Config {

    /**
     * 配置文件路径，应用启动时改为临时目录下的副本
     */
    private static String configFile = "config/email.properties";

    private static volatile EmailConfig config;

    private EmailConfig(String configFile) {
        super(configFile);
    }

    public static EmailConfig getConfig() {
        if (config == null) {
            synchronized (EmailConfig.class) {
                if (config == null) {
                    config = new EmailConfig(configFile);
                }
            }
        }
        return config;
    }
}
