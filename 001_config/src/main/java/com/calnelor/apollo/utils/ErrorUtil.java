/*
 * Turns an exception's whole stack trace, including its causes, into a single string.
 */
package com.calnelor.apollo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Description:异常堆栈转文本
 */
public class ErrorUtil {

    public static String getStackMsg(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }
}
