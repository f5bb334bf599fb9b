/*
 * Builds one log line from the timestamp, the level in brackets, the current thread name in
 * brackets, and then the message with its {} placeholders filled from args.
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.helpers.MessageFormatter;

/**
 * Description:日志行格式
 */
public class AliyunLogHelper {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 格式化一行日志："时间 [级别] [线程] 内容"，内容中的 {} 依次替换为 args（args 可为 null）
     */
    public static String info(String level, String format, Object[] args) {
        // With null args the format is kept as it is, so "kept {}" stays unchanged.
        String msg = args == null ? format : MessageFormatter.arrayFormat(format, args).getMessage();
        return LocalDateTime.now().format(TIME) + " [" + level + "] [" + Thread.currentThread().getName() + "] " + msg;
    }
}
