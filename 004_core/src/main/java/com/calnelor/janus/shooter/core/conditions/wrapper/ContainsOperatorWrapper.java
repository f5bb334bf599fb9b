/*
 * Builds a JsonPath criterion matching when the named attribute contains the given value.
 */
package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

public class ContainsOperatorWrapper implements OperatorWrapper {

    @Override
    public Criteria wrapper(String attrName, Object attrVal) {
        return Criteria.where(attrName).contains(attrVal);
    }
}
