/*
 * Service contract for AppToken records on top of the generic IService: paged admin queries,
 * lookups by appKey prefix, valid or channel-type apps, a batch lookup returned as a map, and a
 * cache refresh.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Map;

public interface IAppTokenService extends IService<AppToken> {

    PageUtils queryPage(QueryPage queryPage, QueryAppDto query);

    /** app_key LIKE 'appKey%'：该应用所有环境 */
    List<AppToken> findByRightLikeAppKey(String appKey);

    List<AppToken> findAllValid();

    /** 渠道类型的应用 */
    List<AppToken> getChannelApps();

    Map<String, AppToken> findMapByAppKeys(List<String> appKeys);

    /** 重新加载 appKey 缓存并通知其他实例 */
    void refreshCache();
}
