/*
 * Carries one threshold entry, with its value kept as a string.
 */
package com.calnelor.janus.message.dto;

import lombok.Data;

/**
 * Pub.warnThreshold 中的一项阈值 {"code","value"}
 */
@Data
public class ThresholdConfigDTO {

    private String code;

    private String value;
}
