/*
 * Keeps the ApplicationContext in a static field so code outside Spring can look beans up by type.
 */
package com.calnelor.janus.message.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文，供非Spring管理的类取bean
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * Works only after Spring has called setApplicationContext; before that the field is null and
     * this throws NullPointerException.
     */
    public static Object getBean(Class<?> clazz) {
        return applicationContext.getBean(clazz);
    }
}
