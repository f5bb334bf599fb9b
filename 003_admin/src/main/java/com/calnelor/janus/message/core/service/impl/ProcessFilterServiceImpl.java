/*
 * Stores the filter nodes of a process set. It removes all of a set's filters in one delete and
 * lists them as generic ProcessNode values for the Processable contract.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessFilterService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessFilter;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessFilterMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessFilterServiceImpl extends ServiceImpl<ProcessFilterMapper, ProcessFilter> implements IProcessFilterService, Processable {

    @Override
    public void removeByProcessSetId(String processSetId) {
        // Deletes every filter row of the set in one statement; an unknown id deletes nothing.
        remove(Wrappers.<ProcessFilter>lambdaQuery().eq(ProcessFilter::getProcessSetId, processSetId));
    }

    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // Copying into a new ArrayList turns List<ProcessFilter> into List<ProcessNode>, which
        // Java generics do not allow by direct assignment.
        return new ArrayList<>(list(Wrappers.<ProcessFilter>lambdaQuery().eq(ProcessFilter::getProcessSetId, processSetId)));
    }
}
