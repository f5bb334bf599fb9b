/*
 * Service contract for SubscriptionTag records, on top of MyBatis-Plus CRUD. It covers a paged
 * search and an add that both take an environment list, and rule add, delete and listing per
 * subscriber app key. It also covers a config update, deletion by id, a cluster-wide cache
 * refresh, and lookups by publisher key and code or by a list of subscriber keys.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QuerySubTagDto;
import com.calnelor.janus.message.common.dto.admin.SubTagAddDto;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleAddDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleListDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionTagConfigDTO;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface ISubscriptionTagService extends IService<SubscriptionTag> {

    PageUtils queryPage(QueryPage queryPage, QuerySubTagDto query, List<String> envList);

    /** 每个环境一条订阅 */
    void add(SubTagAddDto addDto, List<String> envList);

    void addRule(SubscriptionRuleAddDTO dto);

    void deleteRule(SubscriptionRuleAddDTO dto);

    List<SubscriptionRuleListDTO> listRule(String subAppKey);

    void subConfig(SubscriptionTagConfigDTO dto);

    void deleteById(String id);

    /** 通知各实例刷新订阅缓存 */
    void refreshCache();

    List<SubscriptionTag> findByAppKeyAndPubCode(String pubAppKey, String pubCode);

    List<SubscriptionTag> findBySubAppKeys(List<String> subAppKeys);
}
