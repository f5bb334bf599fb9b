/*
 * Flattens a JSON document into a caller-supplied map from slash-joined paths to FieldCheckDto
 * entries. deepMap recurses into nested objects and into the first object of an array. Leaves
 * store their text, and empty or scalar arrays store an empty value.
 */
package com.calnelor.janus.message.admin.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.admin.dto.FieldCheckDto;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 字段映射校验
 */
public class FieldCheckUtils {

    /**
     * 转换json
     */
    public static JsonNode convertJsonObject(String jsonStr) {
        try {
            return JacksonUtil.getInstance().fromJson(jsonStr, JsonNode.class);
        } catch (Exception e) {
            // Any parse failure returns null rather than throwing, so callers must check for null
            // before passing the result to deepMap.
            return null;
        }
    }

    /**
     * keyp is the path so far, and blank means the root. Entries are added to the given map, and a
     * repeated path replaces the earlier entry.
     */
    public static void deepMap(Map<String, FieldCheckDto> map, JsonNode jsonObject, String keyp) {

        if (StringUtils.isNotBlank(keyp)) {
            // For example, keyp "a" with key "b" gives "a/b", while at the root the key "b" stays
            // "b".
            keyp += "/";
        }

        if (jsonObject.isArray()) {
            // For a top-level array only the first element is read; an empty array gives no fields.
            jsonObject = jsonObject.path(0);
        }

        Iterator<Map.Entry<String, JsonNode>> it = jsonObject.fields();
        while (it.hasNext()) {

            Map.Entry<String, JsonNode> entry = it.next();

            String key = entry.getKey();
            // Scalars store their text, so 1 gives "1" and true gives "true".
            JsonNode jv = entry.getValue();

            if (jv.isArray()) {
                //为数组的情况下
                if (jv.size() > 0 && jv.get(0).isObject()) {
                    // Only the first element's fields are walked, under the array's own path, so
                    // {"a":[{"x":1},{"y":2}]} yields just "a/x" with "1".
                    deepMap(map, jv.get(0), keyp + key);
                    continue;
                }
                //为空，或者是基础类型（非map),认为是非法的复制
                map.put(keyp + key, new FieldCheckDto(keyp + key, ""));

            } else if (jv.isObject()) {
                deepMap(map, jv, keyp + key);
            } else {
                //key为xpath
                map.put(keyp + key, new FieldCheckDto(keyp + key, null == jv ? "" : entry.getValue().asText()));
            }
        }
    }

    /**
     * 判断是否是标准json格式
     */
    public static boolean isJson(String str){
        return JacksonUtil.getInstance().isJson(str);
    }
}
