/*
 * Finds the ${name} placeholders in template content and returns their names.
 */
package com.calnelor.janus.message.admin.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模版参数工具：模版内容中的参数写作 ${name}
 */
public class TemplateParamsUtils {

    /**
     * Whitespace inside the braces is ignored, and names cannot contain spaces or a closing brace.
     * For example, "Hi ${ name }, ${code}" yields [name, code], while "${a b}" and "${}" match
     * nothing.
     */
    private static final Pattern PARAM = Pattern.compile("\\$\\{\\s*([^}\\s]+)\\s*}");

    /**
     * 按出现顺序返回模版内容中的参数名（可重复）；内容为空或无参数时返回空列表
     */
    public static List<String> extractParams(String content) {
        List<String> params = new ArrayList<>();
        if (content == null) {
            return params;
        }
        Matcher m = PARAM.matcher(content);
        while (m.find()) {
            params.add(m.group(1));
        }
        return params;
    }
}
