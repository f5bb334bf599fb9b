/*
 * Keeps a local table of public-account message templates. queryPage and selectByName read that
 * table, and syncWxTemplate upserts it from the private templates WeChat returns for the current
 * account. Sync matches rows on appid plus templateId, so the same template id under two accounts
 * stays as two rows.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.WxMsgTemplateQueryDto;
import com.calnelor.janus.message.entity.WxMsgTemplate;
import com.calnelor.janus.message.mapper.WxMsgTemplateMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Date;
import java.util.List;

import me.chanjar.weixin.common.error.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.template.WxMpTemplate;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公众号消息模板
 */
@Service
public class WxMsgTemplateServiceImpl extends ServiceImpl<WxMsgTemplateMapper, WxMsgTemplate> {

    private static final Logger log = LoggerFactory.getLogger(WxMsgTemplateServiceImpl.class);

    @Autowired
    private WxMpService wxMpService;

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, WxMsgTemplateQueryDto query) {
        String name = query.getName();
        // The name term is wrapped in and(...) so the OR between name and title stays grouped:
        // appid = X AND (name LIKE %n% OR title LIKE %n%). Without the grouping, the appid filter
        // would bind only to the name branch.
        IPage<WxMsgTemplate> page = this.page(queryPage.getPageDTO(), Wrappers.<WxMsgTemplate>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getAppid()), WxMsgTemplate::getAppid, query.getAppid())
                .and(StringUtils.isNotBlank(name), w -> w.like(WxMsgTemplate::getName, name).or().like(WxMsgTemplate::getTitle, name))
                .orderByDesc(WxMsgTemplate::getId));
        return new PageUtils(page);
    }

    /**
     * 按名称取一条，名称重复时取最早的一条
     */
    public WxMsgTemplate selectByName(String name) {
        // LIMIT 1 is appended as raw SQL. With getOne(…, false), null comes back when no name
        // matches.
        return this.getOne(Wrappers.<WxMsgTemplate>lambdaQuery().eq(WxMsgTemplate::getName, name)
                .orderByAsc(WxMsgTemplate::getId).last("LIMIT 1"), false);
    }

    /**
     * 通过已切换到该公众号的 WxMpService 拉取全部私有模板，按 appid + templateId 新增或更新
     */
    public void syncWxTemplate(String appid) throws WxErrorException {
        // The service's currently selected account decides whose templates come back. appid is
        // used only to key the local rows, so the two must agree.
        List<WxMpTemplate> templates = wxMpService.getTemplateMsgService().getAllPrivateTemplate();
        for (WxMpTemplate item : templates) {
            // Each template costs one lookup and one write, with no transaction: if a write fails,
            // the templates already processed stay saved.
            WxMsgTemplate template = this.getOne(Wrappers.<WxMsgTemplate>lambdaQuery()
                    .eq(WxMsgTemplate::getAppid, appid).eq(WxMsgTemplate::getTemplateId, item.getTemplateId()), false);
            // Only new rows get a name (copied from the title) and status true, so a locally
            // edited name or status survives later syncs.
            if (template == null) {
                template = new WxMsgTemplate();
                template.setAppid(appid);
                template.setTemplateId(item.getTemplateId());
                template.setName(item.getTitle());
                template.setStatus(true);
            }
            // Fields that mirror WeChat are overwritten on every sync. Rows for templates no
            // longer returned remotely are left in the table.
            template.setTitle(item.getTitle());
            template.setContent(item.getContent());
            template.setExample(item.getExample());
            template.setPrimaryIndustry(item.getPrimaryIndustry());
            template.setDeputyIndustry(item.getDeputyIndustry());
            template.setUpdateTime(new Date());
            // New rows have no id and are inserted; rows found by the lookup carry their id and
            // are updated.
            this.saveOrUpdate(template);
        }
        log.info("同步公众号模板 appid={} 共 {} 个", appid, templates.size());
    }
}
