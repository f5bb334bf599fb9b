/*
 * Service contract for raw overstock records: reading the database's current time, and fetching
 * records in a half-open time window.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;

import java.util.Date;
import java.util.List;

public interface IMessageOverstockRecordService extends IService<MessageOverstockRecord> {

    /** 数据库当前时间 yyyy-MM-dd HH:mm:ss */
    String queryCurrentDbTime();

    /** [start, end) 内的积压记录，start 为空时不设下限 */
    List<MessageOverstockRecord> queryOverstockRecord(Date start, Date end);
}
