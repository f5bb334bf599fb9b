/*
 * Holds one message pulled by sub; its receiptHandle is what an AckRequest sends back to confirm
 * it.
 */
package com.calnelor.janus.message.sdk;

import lombok.Data;

/**
 * 拉取到的消息；ack 时回传 receiptHandle
 */
@Data
public class ResponseMessage {

    private String pubCode;

    private String businessNo;

    private String content;

    /** 本次投递的回执句柄 */
    private String receiptHandle;
}
