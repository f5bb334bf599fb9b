/*
 * getConfig lazily builds one ClientConfig from the path in configFile, using double-checked
 * locking on the volatile field. Changing configFile after the first call does not affect the
 * instance already built.
 */
package com.calnelor.apollo.config;

/**
 * Description:客户端配置（client-&lt;env&gt;.properties），HTTP 客户端的超时等
 */
public class ClientConfig extends Config {

    /**
     * 配置文件路径，应用启动时按环境改为临时目录下的副本
     */
    private static String configFile = "config/client.properties";

    private static volatile ClientConfig config;

    private ClientConfig(String configFile) {
        super(configFile);
    }

    public static ClientConfig getConfig() {
        if (config == null) {
            synchronized (ClientConfig.class) {
                if (config == null) {
                    config = new ClientConfig(configFile);
                }
            }
        }
        return config;
    }
}
