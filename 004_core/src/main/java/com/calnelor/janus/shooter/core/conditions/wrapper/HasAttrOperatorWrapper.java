/*
 * Builds a JsonPath criterion on the named attribute alone; the given value is ignored.
 */
package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

public class HasAttrOperatorWrapper implements OperatorWrapper {

    @Override
    public Criteria wrapper(String attrName, Object attrVal){
        return Criteria.where(attrName);

    }

}
