/*
 * Covers the JSON round trip, the exception type raised on a parse error, and that isJson accepts
 * only objects and arrays.
 */
package com.calnelor.apollo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JacksonUtilTest {

    private final JacksonUtil json = JacksonUtil.getInstance();

    @Test
    void roundTripAndParseFailure() {
        Map<?, ?> map = json.fromJson(json.toJson(Map.of("errcode", 0)), Map.class);
        // The value comes back as the Integer 0, because Jackson reads small whole numbers in Map
        // values as Integer.
        assertEquals(0, map.get("errcode"));
        assertThrows(IllegalArgumentException.class, () -> json.fromJson("not json", Map.class));
    }

    @Test
    void isJsonOnlyForObjectsAndArrays() {
        assertTrue(json.isJson("{\"a\":1}"));
        assertTrue(json.isJson("[1]"));
        assertFalse(json.isJson("abc"));
        // A bare number is valid JSON but is not a container, so isJson rejects it.
        assertFalse(json.isJson("123"));
        assertFalse(json.isJson(null));
    }
}
