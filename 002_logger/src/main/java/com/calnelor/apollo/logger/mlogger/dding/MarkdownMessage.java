/*
 * A markdown robot message whose text is the added lines joined by newlines, sent with a title.
 * getBoldText wraps text in ** so it shows as bold.
 */
package com.calnelor.apollo.logger.mlogger.dding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:钉钉 markdown 消息，正文按行追加
 */
public class MarkdownMessage extends BaseMessage {

    private final String title;

    private final List<String> items = new ArrayList<>();

    public MarkdownMessage(String title) {
        this.title = title;
    }

    public void add(String text) {
        items.add(text);
    }

    public static String getBoldText(String text) {
        return "**" + text + "**";
    }

    @Override
    protected String getMsgType() {
        return "markdown";
    }

    @Override
    protected Object getBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("title", title);
        // With nothing added the text is empty. Adding "a" then "b" gives "a\nb".
        body.put("text", String.join("\n", items));
        return body;
    }
}
