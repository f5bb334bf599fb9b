/*
 * Service contract for Pub records, which are addressed by an app key plus a pub code. Besides
 * inherited MyBatis-Plus CRUD it offers a paged search that also takes an environment list, and
 * lookups by key, by code or by both. It also records MQ cluster topic history and manages the
 * backup-cluster switch, whose update reports whether the state changed. enable takes an isLock
 * value for one key and code pair.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.admin.QueryPubDto;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

public interface IPubService extends IService<Pub> {

    PageUtils queryPage(QueryPage queryPage, QueryPubDto query, List<String> envList);

    Pub getByAppKeyAndCode(String appKey, String pubCode);

    List<Pub> findByAppKey(String appKey);

    List<Pub> findByCode(String pubCode);

    List<Pub> findAllValid();

    void insertPubMqClusterTopicHistory(PubMqClusterTopicHistory history);

    /** 是否有业务启用了备份集群 */
    Boolean isBackupMqClusterCodeEnabled();

    /** 设置备份集群启用状态，状态有变化时返回 true */
    boolean updateBackupMqEnabled(EnablePubBackUpMqClusterDto dto);

    /** 重新加载业务缓存并通知其他实例 */
    void refreshBackupMqEnabled();

    void enable(String appKey, String pubCode, Integer isLock);
}
