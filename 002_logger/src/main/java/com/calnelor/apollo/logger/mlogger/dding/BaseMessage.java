/*
 * The base for robot messages. Subclasses supply a type and a body, and toJsonString writes the
 * type twice, once as msgtype and once as the key of the body, followed by an at block listing the
 * added mobiles.
 */
package com.calnelor.apollo.logger.mlogger.dding;

import com.calnelor.apollo.utils.JacksonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:钉钉机器人消息：{"msgtype":类型,类型:内容,"at":{"atMobiles":[...],"isAtAll":false}}
 */
public abstract class BaseMessage {

    private final List<String> atMobiles = new ArrayList<>();

    /**
     * 消息类型 msgtype
     */
    protected abstract String getMsgType();

    /**
     * 与 msgtype 同名字段的内容
     */
    protected abstract Object getBody();

    public boolean hasMobiles() {
        return !atMobiles.isEmpty();
    }

    public void addMobile(String mobile) {
        atMobiles.add(mobile);
    }

    public String toJsonString() {
        Map<String, Object> at = new LinkedHashMap<>();
        at.put("atMobiles", atMobiles);
        // isAtAll is always false, so only the listed mobiles are mentioned.
        at.put("isAtAll", false);
        // LinkedHashMap keeps msgtype, then the body, then at, in that order in the output.
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msgtype", getMsgType());
        msg.put(getMsgType(), getBody());
        msg.put("at", at);
        return JacksonUtil.getInstance().toJson(msg);
    }
}
