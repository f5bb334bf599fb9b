/*
 * Checks the JSON that TextMessage and ActionCardMessage build for the DingTalk robot by parsing
 * toJsonString back into plain maps. The text case expects msgtype text, the content, and an at
 * block holding the added mobile with isAtAll false. The card case expects msgtype actionCard with
 * title, text and the btns list nested unchanged.
 */
package com.calnelor.apollo.logger.mlogger.dding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnelor.apollo.utils.JacksonUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DingMessageTest {

    @Test
    void robotJsonShape() {
        TextMessage text = new TextMessage("出错了");
        text.addMobile("13800000000");
        Map<?, ?> t = JacksonUtil.getInstance().fromJson(text.toJsonString(), Map.class);
        assertEquals("text", t.get("msgtype"));
        assertEquals(Map.of("content", "出错了"), t.get("text"));
        assertEquals(Map.of("atMobiles", List.of("13800000000"), "isAtAll", false), t.get("at"));

        ActionCardMessage card = new ActionCardMessage();
        ActionCardMessage.ActionCard body = new ActionCardMessage.ActionCard();
        body.setTitle("t");
        body.setText("x");
        body.setBtns(List.of(Map.of("title", "查看", "actionURL", "http://h/")));
        card.setActionCard(body);
        Map<?, ?> c = JacksonUtil.getInstance().fromJson(card.toJsonString(), Map.class);
        assertEquals("actionCard", c.get("msgtype"));
        assertEquals(Map.of("title", "t", "text", "x", "btns", List.of(Map.of("title", "查看", "actionURL", "http://h/"))), c.get("actionCard"));
    }
}
