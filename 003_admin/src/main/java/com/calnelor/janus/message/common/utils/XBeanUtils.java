/*
 * Copies same-named properties into new instances of a target class, singly or for a list, through
 * Spring BeanUtils.
 */
package com.calnelor.janus.message.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 同名属性拷贝
 */
public class XBeanUtils {

    public static <T> T copyBeanNoException(Object src, Class<T> clazz) {
        if (src == null) {
            return null;
        }
        // instantiateClass needs a no-arg constructor and throws Spring's unchecked
        // BeanInstantiationException otherwise.
        T target = BeanUtils.instantiateClass(clazz);
        BeanUtils.copyProperties(src, target);
        return target;
    }

    public static <T> List<T> copyListBean(List<?> src, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        List<T> list = new ArrayList<>();
        if (src == null) {
            // A null source list gives an empty, modifiable list instead of null.
            return list;
        }
        for (Object o : src) {
            T target;
            try {
                target = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflection failures become a checked InstantiationException carrying only the
                // message.
                throw new InstantiationException(e.getMessage());
            }
            BeanUtils.copyProperties(o, target);
            list.add(target);
        }
        return list;
    }
}
