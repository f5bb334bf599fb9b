/*
 * Stores public-account records and keeps WxServiceImpl's loaded account configuration in step
 * with the table. Each overridden write first performs the database change and then calls
 * loadWxMpConfigStorages. findAll and findByAppid read the table directly.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.admin.service.impl.WxServiceImpl;
import com.calnelor.janus.message.entity.WxAccount;
import com.calnelor.janus.message.mapper.WxAccountMapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公众号账号；账号变更后重新加载 WxMpService 的配置，新账号无需重启即可使用
 */
@Service
public class WxAccountServiceImpl extends ServiceImpl<WxAccountMapper, WxAccount> {

    @Autowired
    private WxServiceImpl wxService;

    public List<WxAccount> findAll() {
        return this.list();
    }

    public WxAccount findByAppid(String appid) {
        // getOne with false returns the first match, or null when no account has that appid,
        // instead of throwing on duplicates.
        return this.getOne(Wrappers.<WxAccount>lambdaQuery().eq(WxAccount::getAppid, appid), false);
    }

    @Override
    public boolean save(WxAccount entity) {
        // The reload runs after the write whatever its boolean result, and is skipped only when
        // the write throws.
        boolean saved = super.save(entity);
        wxService.loadWxMpConfigStorages();
        return saved;
    }

    @Override
    public boolean updateById(WxAccount entity) {
        boolean updated = super.updateById(entity);
        wxService.loadWxMpConfigStorages();
        return updated;
    }

    @Override
    public boolean removeByIds(Collection<? extends Serializable> idList) {
        // The removal result is returned only after the configuration has been reloaded.
        boolean removed = super.removeByIds(idList);
        wxService.loadWxMpConfigStorages();
        return removed;
    }
}
