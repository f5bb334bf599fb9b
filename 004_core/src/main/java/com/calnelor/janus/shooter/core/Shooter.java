/*
 * Applies one tagging rule to a JsonPath document. filter checks the rule's filters through
 * FilterHandler, and only on a match does shoot ask the gun for each tag's type to produce tags.
 * Their keys are renamed when a prefix is set. All shooters share the gun instances in one static
 * map.
 */
package com.calnelor.janus.shooter.core;

import com.google.common.collect.Maps;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Option;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.shooter.core.entity.ShooterTarget;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
import com.calnelor.janus.shooter.core.enums.TagTypeEnum;
import com.calnelor.janus.shooter.core.filter.FilterHandler;
import com.calnelor.janus.shooter.core.gun.AttrConvertDateTimeGun;
import com.calnelor.janus.shooter.core.gun.AttrEnumGun;
import com.calnelor.janus.shooter.core.gun.AttrGun;
import com.calnelor.janus.shooter.core.gun.Gun;
import com.calnelor.janus.shooter.core.gun.ValueGun;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shooter {
    private static final Logger log = LoggerFactory.getLogger(Shooter.class);
    private ShooterTarget filter;
    private  String tagPrefix;
    /**
     * Keyed by tag type code; each gun is created once here and reused by every Shooter.
     */
    public static final Map<Integer, Gun> GUN_MAP = Maps.newHashMapWithExpectedSize(3);
    static {
        GUN_MAP.put(TagTypeEnum.ATTR.getCode(),new AttrGun());
        GUN_MAP.put(TagTypeEnum.ENUMS.getCode(),new AttrEnumGun());
        GUN_MAP.put(TagTypeEnum.VAL.getCode(),new ValueGun());
        GUN_MAP.put(TagTypeEnum.ATTR_DATE_TIME.getCode(),new AttrConvertDateTimeGun());
    }
    public Shooter(ShooterTarget filter, String tagPrefix){
        this.filter = filter;
        this.tagPrefix = tagPrefix;
    }





    /**
     * 根据规则过滤消息
     * @param dc
     * @return
     */
    public boolean filter(final DocumentContext dc) {
        dc.configuration().addOptions(Option.ALWAYS_RETURN_LIST).addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
        // An exception from filtering is logged and treated as no match, so the rule adds no tags
        // instead of failing the whole message.
        try {
            return FilterHandler.doFilter(dc, filter.getFilters());

        }    catch (Exception e) {
            log.error("消息过滤异常,msg:{},filter:{}", dc.jsonString(),JacksonUtil.getInstance().toJson(filter), e);
            return false;
        }

    }
    /**
     * 打标
     * @param dc
     * @return
     */
    public Map<String, String> shoot(DocumentContext dc) {
        Map<String, String>  tagMap = new HashMap<>();

        // 过滤规则不符合直接返回
        if (!this.filter(dc)) {
            return tagMap;
        }
        // Tags run in the rule's order, and with no tags the result stays empty even on a match;
        // e.g. with tagPrefix "t_", a key of Gun.TAG_PREFIX followed by "city" becomes "t_city".
        for (TagRuleTag ruleTag : filter.getTags()) {
            Gun gun = GUN_MAP.get(ruleTag.getTagType());
            // The shared gun is left unchanged: its keys carry the default prefix, which this
            // shooter's own prefix replaces; a null prefix keeps the default one.
            // Within one rule, a later tag overwrites an earlier one with the same key.
            gun.shoot(dc, ruleTag).forEach((key, val) -> tagMap.put(Objects.isNull(tagPrefix) ? key
                    : tagPrefix + key.substring(Gun.TAG_PREFIX.length()), val));
        }
        return tagMap;
    }
}
