/*
 * Binds the application.appTenant settings to the SMS and email app and tenant IDs this system
 * uses in the message center. Values left unset stay null.
 */
package com.calnelor.janus.message.common.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 应用配置：本系统在消息中心的应用/租户ID
 */
@Configuration
@ConfigurationProperties(prefix = "application")
@Data
public class ApplicationProperties {

    private AppTenant appTenant = new AppTenant();

    @Data
    public static class AppTenant {
        private Long smsAppId;
        private Long smsTenantId;
        private Long emailAppId;
        private Long emailTenantId;
    }
}
