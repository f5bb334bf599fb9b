/*
 * Copies the value of the attribute named tagName, found by deep scan anywhere in the document,
 * into the tag.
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
 * 打标操作
 */
public class AttrGun extends Gun {
    private static final Logger log = LoggerFactory.getLogger(AttrGun.class);

    @Override
    public Map<String, String> shoot(DocumentContext dc, TagRuleTag tag) {
        Map<String, String> tagMap = new HashMap<>();
        String jsonPath = FilterHandler.buildFilter(OperatorEnum.EQ.getCode(), tag.getTagName(), null, null);
        JSONArray read = dc.read(jsonPath);
        if (Objects.nonNull(read) && read.size() > 0) {
            // Every hit writes the same prefixed key, so with hits "a" and "b" the tag ends up as
            // "b"; no hits give an empty map.
            for (Object o : read) {
                tagMap.put(getTagKey(tag.getTagKey()), o.toString());
            }
        }
        return tagMap;
    }

}
