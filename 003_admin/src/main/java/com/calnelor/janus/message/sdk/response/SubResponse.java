/*
 * success starts as false when the JSON omits it; responseMessages stays null, not empty, when the
 * answer has none or the call failed.
 */
package com.calnelor.janus.message.sdk.response;

import com.calnelor.janus.message.sdk.ResponseMessage;

import java.util.List;

import lombok.Data;

/**
 * sub 应答：{"success": true|false, "message": 失败原因, "responseMessages": [...]}
 */
@Data
public class SubResponse {

    private Boolean success = false;

    private String message;

    private List<ResponseMessage> responseMessages;
}
