/*
 * Pub call body, serialized by fastjson through its getters; message carries the business number
 * and the JSON content text.
 */
package com.calnelor.janus.message.sdk.request;

import com.calnelor.janus.message.sdk.RequestMessage;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * pub 请求体：{"pubCode": ..., "message": {"businessNo": ..., "content": ...}}
 */
@Data
@AllArgsConstructor
public class PubRequest {

    private String pubCode;

    private RequestMessage message;
}
