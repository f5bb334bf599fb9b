/*
 * A DingTalk actionCard message. getMsgType names the type, and getBody hands the ActionCard to
 * BaseMessage.toJsonString, which puts it under the "actionCard" key.
 */
package com.calnelor.apollo.logger.mlogger.dding;

import java.util.List;
import java.util.Map;

/**
 * Description:钉钉 actionCard 消息（独立跳转按钮，btns 每项含 title、actionURL）
 */
public class ActionCardMessage extends BaseMessage {

    /**
     * actionCard stays null until setActionCard is called, and is written as JSON null if it is
     * never set.
     */
    private ActionCard actionCard;

    public void setActionCard(ActionCard actionCard) {
        this.actionCard = actionCard;
    }

    @Override
    protected String getMsgType() {
        return "actionCard";
    }

    @Override
    protected Object getBody() {
        return actionCard;
    }

    /**
     * ActionCard is written through its getters, so its JSON fields are title, text and btns. Each
     * button map is written exactly as given.
     */
    public static class ActionCard {

        private String title;

        private String text;

        private List<Map<String, String>> btns;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Map<String, String>> getBtns() {
            return btns;
        }

        public void setBtns(List<Map<String, String>> btns) {
            this.btns = btns;
        }
    }
}
