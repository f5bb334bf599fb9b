/*
 * Receives cache-refresh broadcasts on a Redis pub/sub channel and reloads the matching in-memory
 * cache on this instance. The bean method makes this same object the listener of a container bound
 * to the configured topic, so every instance subscribed there runs onMessage for each published
 * name. onMessage maps the name to one reload call, then records the refresh through the history
 * service when saving history is enabled.
 */
package com.calnelor.janus.message.core.cache;

import com.calnelor.janus.message.admin.config.RedisMQPropertie;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.core.service.impl.MqClusterServiceImpl;
import com.calnelor.janus.message.core.service.impl.ThresholdConfigServiceImpl;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * 缓存刷新广播：任一实例的 refreshCache() 向 redis.mq.remove-cache-topic-name 发布缓存名，
 * 每个实例收到后重新加载本地同名缓存，并在开关打开时记录刷新历史。
 * 没有本地缓存的名字（如过滤/标签/转换规则，由消息总线实例加载）只记录历史。
 */
@Configuration
public class LocalCacheRefreshListener implements MessageListener {
    private static final Logger log = LoggerFactory.getLogger(LocalCacheRefreshListener.class);

    /**
     * These are the names accepted on the channel. Only the first four select a reload in
     * onMessage; subscriptionTag falls through to the default branch like any unknown name.
     */
    public static final String PUB = "pub";
    public static final String APP_KEY = "appKey";
    public static final String THRESHOLD_CONFIG = "thresholdConfig";
    public static final String MQ_CLUSTER = "mqCluster";
    public static final String SUBSCRIPTION_TAG = "subscriptionTag";

    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private ThresholdConfigServiceImpl thresholdConfigService;
    @Autowired
    private MqClusterServiceImpl mqClusterService;
    @Autowired
    private IRefreshCacheHistoryService refreshCacheHistoryService;

    @Bean
    public RedisMessageListenerContainer refreshCacheListenerContainer(RedisConnectionFactory connectionFactory,
                                                                       RedisMQPropertie redisMQPropertie) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // The channel name is read only once, when the container is created, so changing the
        // property afterwards does not move an already running container.
        container.addMessageListener(this, new ChannelTopic(redisMQPropertie.getRemoveCacheTopicName()));
        return container;
    }

    @Override
    public void onMessage(Message message, byte[] pattern) {
        // The body is the raw cache name decoded as UTF-8. A name with stray whitespace or a
        // different case matches no case and reloads nothing.
        String cacheName = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("refresh local cache [{}]", cacheName);
        try {
            switch (cacheName) {
                case PUB:
                    pubLocalCache.initAll();
                    break;
                case APP_KEY:
                    appKeyLocalCache.initAll();
                    break;
                case THRESHOLD_CONFIG:
                    thresholdConfigService.refreshNotBroadcast();
                    break;
                case MQ_CLUSTER:
                    mqClusterService.reloadCache();
                    break;
                default:
                    break;
            }
            // History is saved only after the reload returns, so a reload that throws skips it.
            // Unknown names are still recorded; for example, a body of subscriptionTag reloads
            // nothing but is saved.
            if (refreshCacheHistoryService.isEnabledSaveHistory()) {
                refreshCacheHistoryService.saveHistory(cacheName);
            }
        } catch (Exception e) {
            log.error("refresh local cache [{}] failed", cacheName, e);
        }
    }
}
