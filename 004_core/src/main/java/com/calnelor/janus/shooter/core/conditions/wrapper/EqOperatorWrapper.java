/*
 * Builds a JsonPath criterion matching when the named attribute equals the value.
 */
package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

public class EqOperatorWrapper implements OperatorWrapper {

    @Override
    public Criteria wrapper(String attrName, Object attrVal) {
        return Criteria.where(attrName).eq(attrVal);    }
}
