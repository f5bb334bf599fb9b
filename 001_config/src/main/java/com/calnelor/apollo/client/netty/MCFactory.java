package com.calnelor.apollo.client.netty;

/**
 * Description:消息中心 netty 客户端工厂（此处只用到类型，由 ClientConfig 配置；未接入）
 */
public class MCFactory {
}
