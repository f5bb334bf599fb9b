/*
 * Ack call body, holding receipt handles taken from the ResponseMessage entries that sub returned.
 */
package com.calnelor.janus.message.sdk.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ack 请求体：{"receiptHandles": [...]}
 */
@Data
@AllArgsConstructor
public class AckRequest {

    private List<String> receiptHandles;
}
