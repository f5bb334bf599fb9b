/*
 * Holds an appKey and pubCode pair; Lombok @Data generates its accessors.
 */
package com.calnelor.janus.message.admin.dto;

import lombok.Data;

@Data
public class MessageOverDTO {
    /**
     *  appKey
     */
    private String appKey;

    /**
     *  pubCode
     */
    private String pubCode;
}
