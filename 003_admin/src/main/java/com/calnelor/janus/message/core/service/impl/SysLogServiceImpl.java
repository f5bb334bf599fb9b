/*
 * Pages the system log for the admin screen, with optional filters on username and operation.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.LogQueryDto;
import com.calnelor.janus.message.entity.SysLog;
import com.calnelor.janus.message.mapper.SysLogMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 系统日志
 */
@Service
public class SysLogServiceImpl extends ServiceImpl<SysLogMapper, SysLog> {

    @SuppressWarnings("unchecked")
    public PageUtils queryPage(QueryPage queryPage, LogQueryDto query) {
        // Username must match exactly and operation is a substring match, each skipped when blank;
        // the newest createDate comes first.
        IPage<SysLog> page = page(queryPage.getPageDTO(), Wrappers.<SysLog>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getUsername()), SysLog::getUsername, query.getUsername())
                .like(StringUtils.isNotBlank(query.getOperation()), SysLog::getOperation, query.getOperation())
                .orderByDesc(SysLog::getCreateDate));
        return new PageUtils(page);
    }
}
