/*
 * Wires Shiro for the admin app from several beans: one AdminAuthorizingRealm, a web session
 * manager that stores sessions through RedisSessionDao, a security manager combining the two, and
 * the URL filter chain. The AuthorizationAttributeSourceAdvisor makes @RequiresPermissions on
 * beans checkable against that same security manager. The nested advice turns the resulting
 * AuthorizationException into a 403 Result body.
 */
package com.calnelor.janus.message.admin.config;

import com.calnelor.janus.message.admin.oauth2.AdminAuthorizingRealm;
import com.calnelor.janus.message.common.dto.Result;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Shiro：realm、Redis 会话、过滤链、@RequiresPermissions 注解鉴权
 */
@Configuration
public class ShiroConfig {

    @Bean
    public AdminAuthorizingRealm adminAuthorizingRealm() {
        return new AdminAuthorizingRealm();
    }

    /** 会话存于 Redis，会话ID 由 cookie 带回 */
    @Bean
    public DefaultWebSessionManager sessionManager(RedisSessionDao redisSessionDao) {
        DefaultWebSessionManager sessionManager = new DefaultWebSessionManager();
        // Sessions are read and written through the DAO instead of Shiro's default in-memory
        // store.
        sessionManager.setSessionDAO(redisSessionDao);
        // With URL rewriting off, the session ID is never appended to URLs as ;JSESSIONID and
        // travels only in the cookie.
        sessionManager.setSessionIdUrlRewritingEnabled(false);
        return sessionManager;
    }

    @Bean
    public DefaultWebSecurityManager securityManager(AdminAuthorizingRealm realm, DefaultWebSessionManager sessionManager) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(realm);
        securityManager.setSessionManager(sessionManager);
        return securityManager;
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        // Unauthenticated requests to authc paths are redirected to the 401 endpoint. The 403
        // endpoint serves failed URL-level authorization.
        shiroFilter.setLoginUrl("/admin/auth/401");
        shiroFilter.setUnauthorizedUrl("/admin/auth/403");
        shiroFilter.setSuccessUrl("/admin/auth/index");
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/admin/auth/login", "anon");
        chain.put("/admin/auth/401", "anon");
        chain.put("/admin/auth/403", "anon");
        chain.put("/admin/auth/index", "anon");
        chain.put("/admin/auth/reg", "anon");
        chain.put("/test/rest", "anon");
        chain.put("/actuator/**", "anon");
        chain.put("/admin/**", "authc");
        shiroFilter.setFilterChainDefinitionMap(chain);
        return shiroFilter;
    }

    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    /** @RequiresPermissions 等注解的通知器，由 Spring 的自动代理（proxyTargetClass）织入 */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(SecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        advisor.setSecurityManager(securityManager);
        return advisor;
    }

    /** 注解鉴权未通过时，与 /admin/auth/403 一样回 403 */
    @RestControllerAdvice
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public static class AuthorizationExceptionHandler {
        @ExceptionHandler(AuthorizationException.class)
        public Result<Void> unauthorized() {
            return Result.unauthz("");
        }
    }
}
