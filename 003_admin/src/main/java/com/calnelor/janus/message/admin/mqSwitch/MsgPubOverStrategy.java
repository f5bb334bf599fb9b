/*
 * Implements SwitchStrategy with an empty switchMq, so calling it changes nothing.
 */
package com.calnelor.janus.message.admin.mqSwitch;

/**
 * @Description 数量统计
 */
public class MsgPubOverStrategy implements SwitchStrategy{
    @Override
    public void switchMq() {

    }
}
