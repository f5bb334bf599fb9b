/*
 * Adds a tag only when the attribute named tagName, found anywhere in the document by deep scan,
 * has a value equal to tagCode. The tag's value is tagCodeVal, not the matched text.
 */
package com.calnelor.janus.shooter.core.gun;

import com.jayway.jsonpath.DocumentContext;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
import com.calnelor.janus.shooter.core.enums.OperatorEnum;
import com.calnelor.janus.shooter.core.filter.FilterHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * key值为=tagCode
 */


public class AttrEnumGun extends Gun {
    private static final Logger log = LoggerFactory.getLogger(AttrEnumGun.class);

    @Override
    public Map<String, String> shoot(DocumentContext dc, TagRuleTag tag) {

        Map<String, String> tagMap = new HashMap<>();
        String jsonPath = FilterHandler.buildFilter(OperatorEnum.EQ.getCode(), tag.getTagName(), null, null);
        JSONArray read = dc.read(jsonPath);
        if (Objects.nonNull(read) && read.size() > 0) {
            for (Object o : read) {
                // The comparison uses the string form, so a numeric 1 matches a tagCode of "1";
                // one match is enough, so the loop stops there.
                if (o.toString().equals(tag.getTagCode())) {
                    tagMap.put(getTagKey(tag.getTagKey()), tag.getTagCodeVal());
                    break;
                }
            }
        }
        return tagMap;
    }

}
