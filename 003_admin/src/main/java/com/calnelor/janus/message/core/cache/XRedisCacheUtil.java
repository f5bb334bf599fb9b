/*
 * Static helpers over one StringRedisTemplate for locks, strings, lists and keys. The
 * Spring-created instance stores the template in a static field from its constructor, so the
 * nested static methods work only after this bean has been constructed.
 */
package com.calnelor.janus.message.core.cache;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * Redis 静态工具：锁、字符串、列表、键
 */
@Component
public class XRedisCacheUtil {

    private static StringRedisTemplate template;

    public XRedisCacheUtil(StringRedisTemplate stringRedisTemplate) {
        template = stringRedisTemplate;
    }

    public static class LockOps {
        /** 默认锁过期时间（秒），小于定时任务的 1 分钟间隔 */
        private static final long DEFAULT_EXPIRE_SECONDS = 50;

        public static boolean getLock(String key, String value, long timeout, TimeUnit unit) {
            // SET with NX and an expiry runs as one command. Boolean.TRUE.equals turns a null
            // reply into false, so only a key newly set by this call counts as holding the lock.
            return Boolean.TRUE.equals(template.opsForValue().setIfAbsent(key, value, timeout, unit));
        }

        public static boolean getLock(String key, String value) {
            return getLock(key, value, DEFAULT_EXPIRE_SECONDS, TimeUnit.SECONDS);
        }

        /** 仅当锁仍是 value 所持有时删除 */
        public static void releaseLock(String key, String value) {
            // The compare and the delete run in one Lua script. A caller whose lock expired and
            // was taken under another value therefore cannot delete the new owner's key; on a
            // mismatch the script returns 0.
            template.execute(new DefaultRedisScript<>("if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) end return 0",
                    Long.class), Collections.singletonList(key), value);
        }
    }

    public static class StringOps {
        public static Boolean setIfAbsent(String key, String value, long timeout, TimeUnit unit) {
            return Boolean.TRUE.equals(template.opsForValue().setIfAbsent(key, value, timeout, unit));
        }

        public static String get(String key) {
            return template.opsForValue().get(key);
        }

        public static void set(String key, String value) {
            template.opsForValue().set(key, value);
        }
    }

    public static class ListOps {
        public static String lLeftPop(String key) {
            return template.opsForList().leftPop(key);
        }
    }

    public static class KeyOps {
        public static void delete(String key) {
            template.delete(key);
        }
    }
}
