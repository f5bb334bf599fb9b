/*
 * Service contract for process sets. It offers inherited MyBatis-Plus CRUD, a paged search
 * filtered by ProcessSetDTO and returned as PageUtils, and a single lookup by string id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSetDTO;
import com.calnelor.janus.message.entity.ProcessSet;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * 消息处理集合
 */
public interface IProcessSetService extends IService<ProcessSet> {

    PageUtils find(QueryPage queryPage, ProcessSetDTO query);

    ProcessSet findById(String id);
}
