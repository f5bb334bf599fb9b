/*
 * Maps a threshold level name, in any case, to the levels at or above it. For example, "warn" is
 * found at index 2 and gives [WARN, ERROR].
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Description:日志级别，由低到高
 */
public class AliyunLogConstants {

    private static final List<String> LEVELS = Arrays.asList("DEBUG", "INFO", "WARN", "ERROR");

    /**
     * 阈值级别及以上的级别名，如 WARN 得 [WARN, ERROR]；未知级别得空集合
     *
     * @param level 阈值级别
     */
    public static Collection<String> getCandiLoggers(String level) {
        int i = level == null ? -1 : LEVELS.indexOf(level.toUpperCase());
        // A null or unknown name, such as OFF, gives an empty list. Otherwise the result is a
        // fixed-size view of LEVELS.
        return i < 0 ? Collections.emptyList() : LEVELS.subList(i, LEVELS.size());
    }
}
