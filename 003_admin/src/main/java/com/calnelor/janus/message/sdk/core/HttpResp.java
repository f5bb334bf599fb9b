/*
 * Carries the outcome of one HttpUtils call; respStr is null when the connection offers no body
 * stream to read.
 */
package com.calnelor.janus.message.sdk.core;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * HTTP 应答：状态码与应答体（非 200 时也带回）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HttpResp {

    /** HTTP 状态码，连接失败时为 -1 */
    private int httpStatus;

    private String respStr;
}
