/*
 * Serves REST-call process nodes. It offers a paged admin listing filtered by process set, newest
 * first, and, for the Processable contract, all nodes of one set as generic ProcessNode values.
 * Both are single queries through the inherited service.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessRestDTO;
import com.calnelor.janus.message.core.service.IProcessRestService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessRest;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessRestMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ProcessRestServiceImpl extends ServiceImpl<ProcessRestMapper, ProcessRest> implements IProcessRestService, Processable {

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessRestDTO query) {
        // A blank process set id adds no condition, so the page then covers every REST node.
        IPage<ProcessRest> page = page(queryPage.getPageDTO(), Wrappers.<ProcessRest>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessRest::getProcessSetId, query.getProcessSetId())
                .orderByDesc(ProcessRest::getCreatedTime));
        return new PageUtils(page);
    }

    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // The new ArrayList widens List<ProcessRest> to List<ProcessNode>, which generics do not
        // allow directly. An unknown set id gives an empty list.
        return new ArrayList<>(list(Wrappers.<ProcessRest>lambdaQuery().eq(ProcessRest::getProcessSetId, processSetId)));
    }
}
