/*
 * Wraps one shared ObjectMapper that ignores unknown JSON properties, and turns its checked write
 * and parse errors into IllegalArgumentException. isJson answers yes or no and never throws on a
 * parse error.
 */
package com.calnelor.apollo.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Description:Jackson JSON 工具（单例）
 */
public class JacksonUtil {

    private static final JacksonUtil INSTANCE = new JacksonUtil();

    /**
     * Unknown fields are skipped rather than causing a failure, so JSON with extra properties
     * still maps onto a smaller class.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JacksonUtil() {
    }

    public static JacksonUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 对象转 JSON，失败抛 IllegalArgumentException
     */
    public String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("toJson: " + e.getMessage(), e);
        }
    }

    /**
     * JSON 转对象，解析失败抛 IllegalArgumentException
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("fromJson: " + e.getMessage(), e);
        }
    }

    /**
     * 是否为 JSON 对象或数组
     */
    public boolean isJson(String str) {
        // Null and blank input are rejected before any parsing.
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        try {
            JsonNode node = mapper.readTree(str);
            // Only objects and arrays count. "123" parses as a value node and "abc" fails to
            // parse, and both give false.
            return node != null && node.isContainerNode();
        } catch (JsonProcessingException e) {
            return false;
        }
    }
}
