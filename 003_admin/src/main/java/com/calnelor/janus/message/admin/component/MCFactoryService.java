/*
 * Spring bean that, during initialization, passes an environment-specific properties file name for
 * ClientConfig's configFile, and exposes a factory and a client id through getters.
 */
package com.calnelor.janus.message.admin.component;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.janus.message.admin.config.SystemEnv;
import com.calnelor.janus.message.admin.utils.ReflectUtil;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MCFactoryService implements InitializingBean {

    @Autowired
    SystemEnv systemEnv;

    MCFactory nettyFactory = null ;

    String  clientId = "" ;

    public MCFactory getMCFactory(){
        return nettyFactory ;
    }

    public String getClientId(){
        return clientId ;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // With env "test" the name becomes "client-test.properties"; it is passed with the field
        // name configFile and ClientConfig.class to ReflectUtil.setFieldValue.
        ReflectUtil.setFieldValue("client-" + systemEnv.getEnv() + ".properties", "configFile", ClientConfig.class);


    }
}
