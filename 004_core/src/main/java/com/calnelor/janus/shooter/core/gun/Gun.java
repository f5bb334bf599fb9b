/*
 * Base for tag producers: shoot takes a document and a tag rule and returns tag keys mapped to
 * values, with each key built by getTagKey from one static prefix shared by all guns.
 */
package com.calnelor.janus.shooter.core.gun;

import com.jayway.jsonpath.DocumentContext;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;

import java.util.Map;

public abstract class Gun {

    // 打标签的case
    public static String TAG_PREFIX = "c_";

    /**
     * Changes the static prefix for every Gun, not only this instance.
     */
    public void setTagPrefix(String tagPrefix) {
        TAG_PREFIX = tagPrefix;
    }

    /**
     * With the default prefix, "x" becomes "c_x".
     */
    public static String getTagKey(String tagKey) {
        return TAG_PREFIX + tagKey;
    }

    public abstract Map<String, String> shoot(DocumentContext dc, TagRuleTag tag);

}
