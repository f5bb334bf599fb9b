/*
 * Adds queryCurrentDbTime to the MessageOverstockRecord CRUD; it returns NOW() from the database
 * as yyyy-MM-dd HH:mm:ss text, reflecting the database clock and session time zone rather than the
 * JVM's.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MessageOverstockRecord;

import org.apache.ibatis.annotations.Select;

public interface MessageOverstockRecordMapper extends BaseMapper<MessageOverstockRecord> {

    /** 数据库当前时间 yyyy-MM-dd HH:mm:ss */
    @Select("SELECT DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s')")
    String queryCurrentDbTime();
}
