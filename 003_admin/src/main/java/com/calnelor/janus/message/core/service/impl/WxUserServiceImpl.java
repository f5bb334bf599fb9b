/*
 * Mirrors the followers of a public account into the local WxUser table. syncWxUsers starts a
 * background task that pages through WeChat's follower list and fetches profile details in batches
 * of BATCH_SIZE openids. It then upserts each follower, keyed on appid plus openid. queryPage and
 * findByOpenid read the resulting rows.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.WxUserQueryDto;
import com.calnelor.janus.message.entity.WxUser;
import com.calnelor.janus.message.mapper.WxUserMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.api.WxMpUserService;
import me.chanjar.weixin.mp.bean.result.WxMpUser;
import me.chanjar.weixin.mp.bean.result.WxMpUserList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公众号粉丝
 */
@Service
public class WxUserServiceImpl extends ServiceImpl<WxUserMapper, WxUser> {

    private static final Logger log = LoggerFactory.getLogger(WxUserServiceImpl.class);

    /** 批量获取用户信息接口每次最多100个openid */
    private static final int BATCH_SIZE = 100;

    @Autowired
    private WxMpService wxMpService;

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, WxUserQueryDto query) {
        // appid and openid match exactly and nickname by substring; blank values are skipped.
        IPage<WxUser> page = this.page(queryPage.getPageDTO(), Wrappers.<WxUser>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getAppid()), WxUser::getAppid, query.getAppid())
                .eq(StringUtils.isNotBlank(query.getOpenid()), WxUser::getOpenid, query.getOpenid())
                .like(StringUtils.isNotBlank(query.getNickname()), WxUser::getNickname, query.getNickname())
                .orderByDesc(WxUser::getId));
        return new PageUtils(page);
    }

    public WxUser findByOpenid(String openid) {
        // The lookup ignores appid, so an openid present under more than one account returns
        // whichever row comes first, and a missing one returns null.
        return this.getOne(Wrappers.<WxUser>lambdaQuery().eq(WxUser::getOpenid, openid), false);
    }

    /**
     * 后台线程同步该公众号全部粉丝，立即返回
     */
    public void syncWxUsers(String appid) {
        // runAsync without an executor runs on the common ForkJoinPool. The caller gets nothing
        // back, so both the result count and any failure appear only in the log.
        CompletableFuture.runAsync(() -> {
            try {
                int count = doSyncWxUsers(appid);
                log.info("同步公众号粉丝完成 appid={} 共 {} 个", appid, count);
            } catch (Exception e) {
                log.error("同步公众号粉丝失败 appid={}", appid, e);
            }
        });
    }

    private int doSyncWxUsers(String appid) throws WxErrorException {
        // 配置按线程切换，后台线程需自行切换到该公众号
        WxMpUserService userService = wxMpService.switchoverTo(appid).getUserService();
        int count = 0;
        // A null next-openid asks WeChat for the first page of the follower list.
        String nextOpenid = null;
        while (true) {
            WxMpUserList userList = userService.userList(nextOpenid);
            // An empty page ends the sync and returns the running total.
            if (userList.getCount() == 0 || userList.getOpenids().isEmpty()) {
                return count;
            }
            // Each page is split into chunks of at most BATCH_SIZE; for example, 250 openids give
            // detail calls of 100, 100 and 50.
            for (List<String> openids : Lists.partition(userList.getOpenids(), BATCH_SIZE)) {
                for (WxMpUser wxMpUser : userService.userInfoList(openids)) {
                    saveWxUser(appid, wxMpUser);
                    // count tallies the profiles returned and saved, not the openids listed.
                    count++;
                }
            }
            nextOpenid = userList.getNextOpenid();
            // An empty next-openid means the last page has been read; otherwise the loop fetches
            // the page that follows it.
            if (StringUtils.isEmpty(nextOpenid)) {
                return count;
            }
        }
    }

    private void saveWxUser(String appid, WxMpUser wxMpUser) {
        // Existing rows are found by appid and openid, so a re-sync updates them instead of
        // duplicating. A new row gets only appid and openid before the shared fields are copied.
        WxUser user = this.getOne(Wrappers.<WxUser>lambdaQuery()
                .eq(WxUser::getAppid, appid).eq(WxUser::getOpenid, wxMpUser.getOpenId()), false);
        if (user == null) {
            user = new WxUser();
            user.setAppid(appid);
            user.setOpenid(wxMpUser.getOpenId());
        }
        user.setUnionid(wxMpUser.getUnionId());
        user.setNickname(wxMpUser.getNickname());
        user.setHeadimgurl(wxMpUser.getHeadImgUrl());
        user.setLanguage(wxMpUser.getLanguage());
        user.setRemark(wxMpUser.getRemark());
        user.setSubscribe(wxMpUser.getSubscribe());
        // subscribe_time 为秒
        user.setSubscribeTime(wxMpUser.getSubscribeTime() == null ? null : new Date(wxMpUser.getSubscribeTime() * 1000));
        user.setSubscribeScene(wxMpUser.getSubscribeScene());
        user.setQrSceneStr(wxMpUser.getQrSceneStr());
        // Tag ids are stored as a comma-joined string, so [2, 105] becomes "2,105"; a null array
        // stays null.
        user.setTagidList(wxMpUser.getTagIds() == null ? null
                : Arrays.stream(wxMpUser.getTagIds()).map(String::valueOf).collect(Collectors.joining(",")));
        this.saveOrUpdate(user);
    }
}
