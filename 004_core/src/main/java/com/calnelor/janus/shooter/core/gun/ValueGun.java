/*
 * Always emits one tag whose value is the rule's tagName, without reading the document.
 */
package com.calnelor.janus.shooter.core.gun;

import com.google.common.collect.Maps;
import com.jayway.jsonpath.DocumentContext;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;

import java.util.Map;

/**
 * 按照代码值打标签
 */

public class ValueGun extends Gun {

    @Override
    public Map<String, String> shoot(DocumentContext dc, TagRuleTag tag) {
        Map<String, String> map = Maps.newHashMap();
        map.put(getTagKey(tag.getTagKey()), tag.getTagName());
        return map;
    }
}
