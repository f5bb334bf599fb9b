/*
 * Implements SwitchStrategy with an empty switchMq, so calling it changes nothing.
 */
package com.calnelor.janus.message.admin.mqSwitch;

/**
 * @Description mq请求异常（非发送异常）
 */
public class MqRequestExceptionStrategy implements SwitchStrategy{
    @Override
    public void switchMq() {

    }
}
