/*
 * Service contract for ProcessSmsMobile rows. It offers inherited MyBatis-Plus CRUD, a paged
 * search by ProcessSmsMobileDTO returned as PageUtils, and a cache refresh trigger for this table.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsMobileDTO;
import com.calnelor.janus.message.entity.ProcessSmsMobile;
import com.calnelor.janus.message.uitls.PageUtils;

public interface IProcessSmsMobileService extends IService<ProcessSmsMobile> {

    PageUtils find(QueryPage queryPage, ProcessSmsMobileDTO query);

    /** 通知各实例重载此表的缓存 */
    void refreshCache();
}
