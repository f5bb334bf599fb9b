/*
 * Sends error logs either straight to an SLF4J logger or through the Apollo logger factory with an
 * environment prefix, depending on the current environment. One eagerly built instance holds the
 * SystemEnv taken from Spring, and its constructor points two Apollo config classes at temp copies
 * of their property files.
 */
package com.calnelor.janus.message.admin.utils;

import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.ApolloLoggerFactory;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.core.SpringContextUtils;

import org.slf4j.Logger;

/**
 * Logger Wrapper
 * Apollo log 添加前缀
 */
public class ApolloLoggerUtil {

    private SystemEnv systemEnv;

    private ApolloLoggerUtil() {

        // The instance is built when the class loads, so the Spring context must already hold
        // SystemEnv the first time this class is used.
        systemEnv = (SystemEnv) SpringContextUtils.getBean(SystemEnv.class);

        ReflectUtil.setFieldValue("aliyunlog.properties", "configFile", AliLogConfig.class);
        ReflectUtil.setFieldValue("email.properties", "configFile", EmailConfig.class);

    }

    private static ApolloLoggerUtil instance = new ApolloLoggerUtil();

    public static ApolloLoggerUtil getInstance() {
        return instance;
    }

    /**
     * 获取前缀
     */
    private String getPrefix(){
       // With env "prod" this gives "环境[prod]:".
       return String.format("环境[%s]:", systemEnv.getEnv());
    }

    /**
     * Apollo日志前缀
     */
    public void loggerError(Logger logger, String content){

        // A null env, or "dev" in any case, bypasses the factory and logs the content unprefixed.
        if(systemEnv.getEnv() == null || "dev".equalsIgnoreCase(systemEnv.getEnv())){
            logger.error(content);
        }else {
            ApolloLoggerFactory.getFactory().loggerError(logger, getPrefix() + content);
        }

    }

    public static void error(Logger logger, String content){

        getInstance().loggerError(logger, content);
    }
}
