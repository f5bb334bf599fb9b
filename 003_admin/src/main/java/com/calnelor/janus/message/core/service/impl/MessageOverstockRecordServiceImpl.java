/*
 * Read access to overstock records. It returns the database's current time as a string from a
 * custom mapper query, and lists records in a creation-time window in ascending order.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IMessageOverstockRecordService;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.mapper.MessageOverstockRecordMapper;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class MessageOverstockRecordServiceImpl extends ServiceImpl<MessageOverstockRecordMapper, MessageOverstockRecord> implements IMessageOverstockRecordService {

    @Override
    public String queryCurrentDbTime() {
        return baseMapper.queryCurrentDbTime();
    }

    @Override
    public List<MessageOverstockRecord> queryOverstockRecord(Date start, Date end) {
        // A null start drops the lower bound. The end is exclusive, so consecutive windows that
        // share a boundary never read the same record twice.
        return list(new QueryWrapper<MessageOverstockRecord>().ge(start != null, "created_time", start)
                .lt("created_time", end).orderByAsc("created_time"));
    }
}
