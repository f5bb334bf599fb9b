/*
 * Builds a JsonPath criterion matching when the named attribute exceeds the value.
 */
package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

public class GtOperatorWrapper implements OperatorWrapper {

    @Override
    public Criteria wrapper(String attrName, Object attrVal) {
        return Criteria.where(attrName).gt(attrVal);    }
}
