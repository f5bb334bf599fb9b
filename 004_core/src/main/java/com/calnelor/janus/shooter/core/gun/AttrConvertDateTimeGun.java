/*
 * Tags a document with the epoch-millisecond value of a date attribute. The path is a deep scan
 * for tagName, so every value of that attribute anywhere in the document is parsed with the tag's
 * dateTimePattern. All values write the same prefixed key, so the last successful parse is the one
 * kept.
 */
package com.calnelor.janus.shooter.core.gun;

import com.jayway.jsonpath.DocumentContext;
import com.calnelor.janus.shooter.core.entity.TagRuleTag;
import com.calnelor.janus.shooter.core.enums.OperatorEnum;
import com.calnelor.janus.shooter.core.filter.FilterHandler;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性值转化为日期的
 */


public class AttrConvertDateTimeGun extends Gun {

    private static final Logger log = LoggerFactory.getLogger(AttrConvertDateTimeGun.class);

    @Override
    public Map<String, String> shoot(DocumentContext dc, TagRuleTag tag) {

        Map<String, String> tagMap = new HashMap<>();
        String jsonPath = FilterHandler.buildFilter(OperatorEnum.EQ.getCode(), tag.getTagName(), null, null);

        JSONArray read = dc.read(jsonPath);
        if (Objects.nonNull(read) && read.size() > 0) {
            for (Object o : read) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(tag.getDateTimePattern());
                    // Parsing with a ParsePosition returns null instead of throwing on bad input,
                    // so getTime then throws and the catch logs the pattern and value; an invalid
                    // pattern also ends up there. Only leading text has to match, because trailing
                    // characters left unparsed are ignored.
                    Date resDate = dateFormat.parse(o.toString(), new ParsePosition(0));
                    tagMap.put(getTagKey(tag.getTagKey()), String.valueOf(resDate.getTime()));
                } catch (Exception e) {
                    log.error("打标签日期转换出错dateTimePattern:{}-val:{},e:{}", tag.getDateTimePattern(), o.toString(), e.getMessage());
                }
            }
        }
        return tagMap;
    }

}
