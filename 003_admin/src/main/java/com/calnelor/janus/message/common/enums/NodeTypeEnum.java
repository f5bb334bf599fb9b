/*
 * Names the process node types and splits them into data-processing and channel groups.
 */
package com.calnelor.janus.message.common.enums;

import java.util.Arrays;
import java.util.Collection;

/**
 * 消息处理流的节点类型；code 即流程 JSON 的 nodeType
 */
public enum NodeTypeEnum {
    SMS("SMS"),
    EMAIL("EMAIL"),
    REST("REST"),
    FILTER("FILTER"),
    TAG("TAG"),
    TRANSFORMATION("TRANSFORMATION");

    private final String code;

    NodeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** 数据处理节点（过滤、标签、转换）；其余为渠道节点 */
    public static Collection<String> getDataProcess() {
        // Fixed-size list built on each call; adding or removing throws
        // UnsupportedOperationException, and SMS, EMAIL and REST are not in it.
        return Arrays.asList(FILTER.code, TAG.code, TRANSFORMATION.code);
    }
}
