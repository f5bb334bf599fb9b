/*
 * success starts as false, so an answer without that field reads as failure.
 */
package com.calnelor.janus.message.sdk.response;

import lombok.Data;

/**
 * Pub 应答：{"success": true|false, "message": 失败原因}
 */
@Data
public class PubResponse {

    private Boolean success = false;

    private String message;
}
