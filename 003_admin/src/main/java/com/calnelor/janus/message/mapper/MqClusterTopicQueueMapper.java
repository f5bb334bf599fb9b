/*
 * Adds findMaxNum to the MqClusterTopicQueue CRUD: the largest serial_number across the whole
 * table, with COALESCE giving 0 instead of null when the table is empty.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MqClusterTopicQueueMapper extends BaseMapper<MqClusterTopicQueue> {

    /** 最大序号，没有记录时为 0 */
    @Select("SELECT COALESCE(MAX(serial_number), 0) FROM mq_cluster_topic_queue")
    Integer findMaxNum();
}
