/*
 * Holds settings bound from properties under the "system" prefix: the current environment, the
 * list of environments, two API base URLs, the cluster code and topic names used for cluster
 * switching, and an mb server URL with test credentials. Spring fills each field through its
 * setter at startup, and other beans read them through the getters. The list of environments
 * drives AdminAppController, which creates one app token row per entry. has() answers membership
 * in that list without regard to case.
 */
package com.calnelor.janus.message.admin.config;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "system")
public class SystemEnv {

    private String env;
    /**
     * Environment names, for example dev and prod. AdminAppController saves one token row per
     * entry, in list order, and returns this list unchanged from its envList endpoint.
     */
    private List<String> envList;
    private String adminApiUrl;
    private String portalApiUrl;

    /**
     * 集群cluster切换需要发送的topic
     */
    private String switchClusterCode;

    /**
     * 中优先级主题
     */
    private String switchTopicMiddle;

    /**
     * 低优先级主题
     */
    private String switchTopicLow;

    private String mbServerUrl;

    /**
     * 门店测试账号
     */
    private String mbTestAppkeyToken;
    /**
     * 门店测试账号
     */
    private String mbTestPubCode;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public void setEnvList(List<String> envList) {
        this.envList = envList;
    }

    public String getAdminApiUrl() {
        return adminApiUrl;
    }

    public void setAdminApiUrl(String adminApiUrl) {
        this.adminApiUrl = adminApiUrl;
    }

    public String getPortalApiUrl() {
        return portalApiUrl;
    }

    public void setPortalApiUrl(String portalApiUrl) {
        this.portalApiUrl = portalApiUrl;
    }

    /**
     * Returns false for null or empty input before the list is read. Otherwise it scans envList
     * comparing ignoring case, so has("PROD") is true when the list holds "prod".
     */
    public boolean has(String env){
        if(StringUtils.isEmpty(env)){
            return false;
        }
        for(String e : this.envList){
            if(e.equalsIgnoreCase(env)){
                return true;
            }
        }
        return false;
    }

    public String getSwitchTopicMiddle() {
        return switchTopicMiddle;
    }

    public void setSwitchTopicMiddle(String switchTopicMiddle) {
        this.switchTopicMiddle = switchTopicMiddle;
    }

    public String getSwitchTopicLow() {
        return switchTopicLow;
    }

    public void setSwitchTopicLow(String switchTopicLow) {
        this.switchTopicLow = switchTopicLow;
    }

    public String getSwitchClusterCode() {
        return switchClusterCode;
    }

    public void setSwitchClusterCode(String switchClusterCode) {
        this.switchClusterCode = switchClusterCode;
    }

    public String getMbServerUrl() {
        return mbServerUrl;
    }

    public void setMbServerUrl(String mbServerUrl) {
        this.mbServerUrl = mbServerUrl;
    }

    public String getMbTestAppkeyToken() {
        return mbTestAppkeyToken;
    }

    public void setMbTestAppkeyToken(String mbTestAppkeyToken) {
        this.mbTestAppkeyToken = mbTestAppkeyToken;
    }

    public String getMbTestPubCode() {
        return mbTestPubCode;
    }

    public void setMbTestPubCode(String mbTestPubCode) {
        this.mbTestPubCode = mbTestPubCode;
    }
}
