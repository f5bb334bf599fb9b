/*
 * Keeps a switch for recording cache refreshes and writes one history row per refresh. The switch
 * lives in Redis, so setting it on one instance changes what every instance reads. saveHistory
 * itself does not read the switch.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;
import com.calnelor.janus.message.mapper.RefreshCacheHistoryMapper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RefreshCacheHistoryServiceImpl extends ServiceImpl<RefreshCacheHistoryMapper, RefreshCacheHistory>
        implements IRefreshCacheHistoryService {

    /** 开关存在 Redis，所有实例共用 */
    private static final String ENABLED_KEY = "janus:message:refresh-cache-history:enabled";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void setEnabledSaveHistory(boolean enabled) {
        stringRedisTemplate.opsForValue().set(ENABLED_KEY, String.valueOf(enabled));
    }

    @Override
    public boolean isEnabledSaveHistory() {
        // A missing key, or any value other than true ignoring case, reads as false, so history
        // stays off until it is set.
        return Boolean.parseBoolean(stringRedisTemplate.opsForValue().get(ENABLED_KEY));
    }

    @Override
    public void saveHistory(String cacheName) {
        RefreshCacheHistory history = new RefreshCacheHistory();
        history.setCacheName(cacheName);
        // Records the address of the host running this instance.
        history.setIp(localIp());
        history.setCreatedTime(new Date());
        save(history);
    }

    private static String localIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // Falls back to unknown when the local host cannot be resolved, so saving never fails
            // at this step.
            return "unknown";
        }
    }
}
