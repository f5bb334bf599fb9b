/*
 * Binds settings under the janus prefix, such as janus.host and janus.login-path, into these
 * fields, with Lombok generating the accessors.
 */
package com.calnelor.janus.message.admin.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "janus")
@Data
public class JanusProperties {
    private String host;
    private String clientId;
    private String authentication;
    private String loginPath;
    private String menuPath;
    private String addLogPath;
    /**
     * Nested objects bind from sub-keys, e.g. janus.update-api.* fills updateApi.
     */
    private JanusApiDto updateApi;
    private JanusApiDto infoApi;
    private JanusApiDto publishApi;
}
