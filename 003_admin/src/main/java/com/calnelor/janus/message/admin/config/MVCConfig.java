/*
 * Registers as a WebServerFactoryCustomizer for Spring Boot's embedded server; customize leaves
 * the factory unchanged.
 */
package com.calnelor.janus.message.admin.config;

import org.springframework.boot.web.server.WebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MVCConfig implements WebServerFactoryCustomizer {
    @Override
    public void customize(WebServerFactory factory) {
    }
}
