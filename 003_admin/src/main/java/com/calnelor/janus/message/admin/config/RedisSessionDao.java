/*
 * Stores Shiro sessions in Redis as fields of one hash keyed by session id, so every process using
 * the same Redis sees the same sessions. Shiro calls doCreate when a session starts, doReadSession
 * when one is looked up, update when it changes and delete when it ends. Each of these works
 * through the RedisTemplate given to setRedisTemplate.
 */
package com.calnelor.janus.message.admin.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.eis.AbstractSessionDAO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

@Component
public class RedisSessionDao extends AbstractSessionDAO {

    private static final String KEY = "shiro_redis_session_map";
    //session过期时间(毫秒)
    private static final long SESSION_TIME_OUT = 1471228928L;

    private RedisTemplate<String, Session> redisTemplate;

    /**
     * Keys and hash fields are written as strings, while values keep the template's own
     * serializer, so Session objects must be serializable by it; with no template bean the setter
     * is not called and redisTemplate stays null.
     */
    @Autowired(required = false)
    public void setRedisTemplate(RedisTemplate redisTemplate) {
        //key使用字符串序列化
        RedisSerializer stringSerializer = new StringRedisSerializer();//原生Redis Serializer
        redisTemplate.setKeySerializer(stringSerializer);//key序列化
        redisTemplate.setHashKeySerializer(stringSerializer);//hash类型时对应key（field）序列化
        this.redisTemplate = redisTemplate;
    }

    //创建Session时调用
    @Override
    protected Serializable doCreate(Session session) {
        session.setTimeout(SESSION_TIME_OUT);
        // The id must be assigned before the write below, because it becomes the hash field name.
        Serializable sessionId = generateSessionId(session);
        assignSessionId(session, sessionId);
        //原子操作
        redisTemplate.boundHashOps(KEY).put(sessionId, session);
        return sessionId;
    }

    @Override
    protected Session doReadSession(Serializable sessionId) {
        // Returns null when the id is not in the hash, which Shiro's readSession then reports as
        // an unknown session.
        return (Session) redisTemplate.boundHashOps(KEY).get(sessionId);
    }

    @Override
    public void update(Session session) throws UnknownSessionException {
        // A null session or id is skipped with a console message instead of an exception.
        if(session == null || session.getId() == null){
            System.out.println("Session is null");
            return;
        }
        session.setTimeout(SESSION_TIME_OUT);
        Serializable sessionId = session.getId();
        redisTemplate.boundHashOps(KEY).put(sessionId, session);
    }

    @Override
    public void delete(Session session) {
        redisTemplate.boundHashOps(KEY).delete(session.getId());
    }

    @Override
    public Collection<Session> getActiveSessions() {
        List<Session> list = new ArrayList<>();
        // Loads every stored session in one call, so the cost grows with the number of sessions in
        // the hash.
        List<Object> values = redisTemplate.boundHashOps(KEY).values();
        for(Object object : values) {
            list.add((Session) object);
        }
        return list;
    }
}
