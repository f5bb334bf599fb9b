/*
 * Deletes and lists process tag rows by the process set they belong to, returning the listed rows
 * as generic process nodes.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessTagService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessTag;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessTagMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessTagServiceImpl extends ServiceImpl<ProcessTagMapper, ProcessTag> implements IProcessTagService, Processable {

    @Override
    public void removeByProcessSetId(String processSetId) {
        // Deletes every tag row of the set in one statement; a set with no tags deletes nothing.
        remove(Wrappers.<ProcessTag>lambdaQuery().eq(ProcessTag::getProcessSetId, processSetId));
    }

    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // The copy widens the element type to ProcessNode; rows come back in database order.
        return new ArrayList<>(list(Wrappers.<ProcessTag>lambdaQuery().eq(ProcessTag::getProcessSetId, processSetId)));
    }
}
