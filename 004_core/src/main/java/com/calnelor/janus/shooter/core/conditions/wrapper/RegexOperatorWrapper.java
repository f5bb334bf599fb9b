/*
 * Compiles the value's string form into a regex, then builds a JsonPath criterion matching the
 * named attribute against it.
 */
package com.calnelor.janus.shooter.core.conditions.wrapper;

import com.jayway.jsonpath.Criteria;

import java.util.regex.Pattern;

public class RegexOperatorWrapper implements OperatorWrapper {

    @Override
    public Criteria wrapper(String attrName, Object attrVal) {
        Pattern r = Pattern.compile(attrVal.toString());
        return Criteria.where(attrName).regex(r);
    }
}
