/*
 * Deletes and lists process trans rows by their process set id, exposing the listed rows as
 * generic process nodes.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IProcessTransService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessTrans;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessTransMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessTransServiceImpl extends ServiceImpl<ProcessTransMapper, ProcessTrans> implements IProcessTransService, Processable {

    @Override
    public void removeByProcessSetId(String processSetId) {
        // Removes all trans rows of the set at once; when none exist the call affects no rows.
        remove(Wrappers.<ProcessTrans>lambdaQuery().eq(ProcessTrans::getProcessSetId, processSetId));
    }

    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // The ArrayList copy is needed to return the rows under the ProcessNode element type; no
        // ordering is applied.
        return new ArrayList<>(list(Wrappers.<ProcessTrans>lambdaQuery().eq(ProcessTrans::getProcessSetId, processSetId)));
    }
}
