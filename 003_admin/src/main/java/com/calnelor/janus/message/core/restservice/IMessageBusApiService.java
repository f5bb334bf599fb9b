package com.calnelor.janus.message.core.restservice;

/**
 * 消息总线服务端的延迟消息调度接口
 */
public interface IMessageBusApiService {

    /** 投递已到期的延迟消息 */
    boolean publishDelayMessage();

    /** 把错过投递时间、仍未发送的延迟消息重新排入当前投递 */
    boolean moveNotSentDelayMessage();

    /** 删除已发送的延迟消息 */
    boolean cleanupSentDelayMessage();

    /** 删除调度历史 */
    boolean cleanupScheduleHistory();
}
