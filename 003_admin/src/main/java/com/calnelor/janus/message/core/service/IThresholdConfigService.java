/*
 * Service contract for threshold configuration rows. It offers a paged search by code and memo
 * returned as PageUtils, an upsert keyed on code, and two cache reloads, one cluster-wide and one
 * local.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.ThresholdConfig;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IThresholdConfigService extends IService<ThresholdConfig> {

    PageUtils queryPage(String code, String memo, QueryPage queryPage);

    /** 重新加载阈值缓存并通知其他实例 */
    String refresh();

    /** 只重新加载本实例 */
    void refreshNotBroadcast();

    /** 新增或按 code 更新，配置不合法时抛 IllegalArgumentException */
    void addOrUpdate(ThresholdConfig config);
}
