/*
 * Holds numeric thresholds in a static map that refresh replaces as a whole from threshold_config
 * rows. getValue reads from that map and falls back to the caller's default. PUB_DEFAULTS fixes
 * the four business alarm codes, their order and their defaults. getPubDefaultThresholdConfigs
 * builds the default alarm JSON for a business from the cache. verificationThreshold checks a
 * business's own alarm JSON against those four codes. Until refresh has run, the map is empty, so
 * every lookup returns its default.
 */
package com.calnelor.janus.message.localCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.common.dto.admin.PubModifyDTO;
import com.calnelor.janus.message.entity.ThresholdConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 阈值配置缓存（threshold_config 表）
 */
public class ThresholdConfigCache {

    /** 业务告警阈值的编码及默认值 */
    private static final Map<String, Long> PUB_DEFAULTS = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps this insertion order, so the default JSON always lists the codes in
        // this sequence.
        PUB_DEFAULTS.put("over_stock_quantity_limit", 120L);
        PUB_DEFAULTS.put("over_stock_ratio_limit", 100L);
        PUB_DEFAULTS.put("ack_ratio_limit", 0L);
        PUB_DEFAULTS.put("OVER_STOCK_TIME_RANGE", 5L);
    }

    /**
     * refresh never edits this map; it swaps in a new one, and volatile lets other threads see the
     * new reference.
     */
    private static volatile Map<String, Long> code2Value = new ConcurrentHashMap<>();

    /**
     * Keeps only values that are non-empty digit strings, so "-1", "1.5" and "" are dropped and
     * their codes fall back to defaults. A null code makes ConcurrentHashMap.put throw. A digit
     * string beyond the long range, such as twenty nines, makes Long.valueOf throw. Either
     * exception leaves the old map in place.
     */
    public static void refresh(List<ThresholdConfig> configs) {
        Map<String, Long> map = new ConcurrentHashMap<>();
        for (ThresholdConfig config : configs) {
            if (StringUtils.isNumeric(config.getValue()) && StringUtils.isNotEmpty(config.getValue())) {
                map.put(config.getCode(), Long.valueOf(config.getValue()));
            }
        }
        // A single reference assignment, so readers see either the old complete map or the new
        // one, never a half-built map.
        code2Value = map;
    }

    /**
     * The default is used for codes that are absent or were dropped in refresh. A null code makes
     * ConcurrentHashMap throw.
     */
    public static Long getValue(String code, Long defaultValue) {
        return code2Value.getOrDefault(code, defaultValue);
    }

    /** 业务默认告警阈值 JSON：[{"code","value"}]，四个编码都在 */
    public static String getPubDefaultThresholdConfigs() {
        // For each default code, the cached value is used if present, otherwise the default. If
        // the cache holds over_stock_quantity_limit = 200, the first item is
        // {"code":"over_stock_quantity_limit","value":"200"} and the next is
        // {"code":"over_stock_ratio_limit","value":"100"}.
        JSONArray array = new JSONArray();
        PUB_DEFAULTS.forEach((code, def) -> {
            // true makes the fastjson object keep insertion order, so "code" is written before
            // "value".
            JSONObject item = new JSONObject(true);
            item.put("code", code);
            // Values are written as strings, matching the format verificationThreshold expects.
            item.put("value", String.valueOf(getValue(code, def)));
            array.add(item);
        });
        return array.toJSONString();
    }

    /** 校验业务的告警阈值：为空时用默认值，否则须列出全部四个编码且值为非负整数 */
    public static void verificationThreshold(PubModifyDTO modifyDTO) {
        String warnThreshold = modifyDTO.getWarnThreshold();
        // Only rejects; nothing is written back, so a blank value stays blank and the defaults
        // apply.
        if (StringUtils.isBlank(warnThreshold)) {
            return;
        }
        JSONArray array;
        try {
            // Any parse failure is turned into one IllegalArgumentException with the expected
            // shape in its message.
            array = JSON.parseArray(warnThreshold);
        } catch (Exception e) {
            throw new IllegalArgumentException("告警阈值格式错误，应为[{\"code\":\"\",\"value\":\"\"}]");
        }
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            String code = item.getString("code");
            String value = item.getString("value");
            // A missing code is null, which is not a key, so it fails here as an unknown code.
            if (!PUB_DEFAULTS.containsKey(code)) {
                throw new IllegalArgumentException("未知的阈值编码：" + code);
            }
            // Only plain digit strings pass, so "-5", "2.5" and " 5" are rejected. No upper bound
            // is checked.
            if (StringUtils.isEmpty(value) || !StringUtils.isNumeric(value)) {
                throw new IllegalArgumentException(code + "的阈值必须为非负整数");
            }
            codes.add(code);
        }
        // Two checks together require exactly the four codes, each once. Five items with one code
        // repeated give 4 distinct codes against 5 items and fail. Three items fail on both
        // counts.
        if (codes.size() != PUB_DEFAULTS.size() || array.size() != PUB_DEFAULTS.size()) {
            throw new IllegalArgumentException("告警阈值须包含且只包含：" + String.join(",", PUB_DEFAULTS.keySet()));
        }
    }
}
