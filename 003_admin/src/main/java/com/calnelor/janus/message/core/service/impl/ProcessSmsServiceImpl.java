/*
 * Gives paged and per-set access to process SMS rows. findBySetId lets these rows be handled as
 * generic process nodes, next to the tag and trans services that implement the same Processable
 * contract.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessSmsDTO;
import com.calnelor.janus.message.core.service.IProcessSmsService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessSms;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessSmsMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ProcessSmsServiceImpl extends ServiceImpl<ProcessSmsMapper, ProcessSms> implements IProcessSmsService, Processable {

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessSmsDTO query) {
        // The set id filter is skipped when blank, so an empty query pages all rows, newest first.
        IPage<ProcessSms> page = page(queryPage.getPageDTO(), Wrappers.<ProcessSms>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessSms::getProcessSetId, query.getProcessSetId())
                .orderByDesc(ProcessSms::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // Copying into a new ArrayList is what turns the list of ProcessSms into a list of
        // ProcessNode; the rows are not sorted.
        return new ArrayList<>(list(Wrappers.<ProcessSms>lambdaQuery().eq(ProcessSms::getProcessSetId, processSetId)));
    }
}
