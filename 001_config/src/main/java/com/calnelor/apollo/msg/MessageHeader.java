/*
 * Holds a message header's extra string attributes. The field starts as a map, and the setter
 * turns null into an empty map, so getOthers never returns null.
 */
package com.calnelor.apollo.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息头；others 存放扩展属性（如打上的标签），从不为 null。
 */
public class MessageHeader {

    private Map<String, String> others = new HashMap<>();

    public Map<String, String> getOthers() {
        return others;
    }

    public void setOthers(Map<String, String> others) {
        this.others = others == null ? new HashMap<>() : others;
    }
}
