/*
 * Service contract for RefreshCacheHistory rows, adding an on/off switch shared by all instances
 * and a call that records one cache refresh by name.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;

public interface IRefreshCacheHistoryService extends IService<RefreshCacheHistory> {

    /** 开启/关闭刷新历史的记录（所有实例共用） */
    void setEnabledSaveHistory(boolean enabled);

    boolean isEnabledSaveHistory();

    /** 记录本实例刷新了哪个缓存 */
    void saveHistory(String cacheName);
}
