/*
 * Service contract for overstock statistics. A batch of MessageOverstockRecord rows is grouped by
 * subscriber, pub and minute and then saved, old rows are purged by age, and the admin page and
 * detail views read the rows back.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDetailsDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface IMessageOverstockStatisticsService extends IService<MessageOverstockStatistics> {

    /** 按（订阅方, pub, 分钟）汇总积压记录并保存 */
    void saveMessageOverstockStatistics(List<MessageOverstockRecord> records);

    /** 删除早于 days 天的统计，days 为空时保留 7 天 */
    void deleteExpire(Integer days);

    /**
     * Paged rows come back as MessageOverstockSubPubDTO, while queryDetails returns the raw
     * statistic rows.
     */
    PageUtils queryPage(QueryPage<MessageOverstockSubPubDTO> queryPage, QMessageMonitorDTO query);

    List<MessageOverstockStatistics> queryDetails(QMessageMonitorDetailsDTO query);
}
