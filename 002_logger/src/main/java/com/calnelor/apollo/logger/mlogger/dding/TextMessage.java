/*
 * A plain text robot message. The content string becomes the body {"content": ...} under the
 * "text" key.
 */
package com.calnelor.apollo.logger.mlogger.dding;

import java.util.Collections;

/**
 * Description:钉钉文本消息
 */
public class TextMessage extends BaseMessage {

    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    @Override
    protected String getMsgType() {
        return "text";
    }

    @Override
    protected Object getBody() {
        return Collections.singletonMap("content", content);
    }
}
