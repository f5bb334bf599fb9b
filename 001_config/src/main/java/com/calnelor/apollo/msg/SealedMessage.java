/*
 * A plain bean that pairs a MessageHeader with a Payload. The no-argument constructors and setters
 * let Jackson build both levels when it reads JSON.
 */
package com.calnelor.apollo.msg;

/**
 * 封装后的消息：头信息 + 消息体。以 Jackson 序列化，属性名即 JSON 路径（header.others.*、payload.obj.*）。
 */
public class SealedMessage {

    /**
     * Unlike MessageHeader.others, header and payload stay null until they are set, so code
     * reading header.others must check the header first.
     */
    private MessageHeader header;
    private Payload payload;

    public SealedMessage() {
    }

    public SealedMessage(MessageHeader header, Payload payload) {
        this.header = header;
        this.payload = payload;
    }

    public MessageHeader getHeader() {
        return header;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * 消息体，obj 为业务内容（JSON 文本或已解析的对象）
     */
    public static class Payload {

        /**
         * Because obj is typed as Object, after deserialization it holds whatever Jackson makes of
         * the JSON value, for example a Map for an object.
         */
        private Object obj;

        public Payload() {
        }

        public Payload(Object obj) {
            this.obj = obj;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }
}
