package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

/**
 * Turns one attribute name and value into a JsonPath Criteria condition.
 */
public interface OperatorWrapper {


    /**
     * 属性和属性值包裹成jsonpath语句
     * @param attrName 属性名称
     * @param attrVal 属性值
     * @return
     */
    Criteria wrapper(String attrName, Object attrVal);
}
