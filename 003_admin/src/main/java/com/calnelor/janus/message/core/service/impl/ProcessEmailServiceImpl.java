/*
 * Serves email-type process nodes. It offers a paged listing filtered by process set and, for the
 * Processable contract, the emails of one set, each loaded with its attachments. Attachments are
 * fetched through the attachment service, with one query per email, and attached to the entity
 * before it is returned as a ProcessNode.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailDTO;
import com.calnelor.janus.message.core.service.IProcessEmailAttachmentService;
import com.calnelor.janus.message.core.service.IProcessEmailService;
import com.calnelor.janus.message.core.service.Processable;
import com.calnelor.janus.message.entity.ProcessEmail;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.mapper.ProcessEmailMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessEmailServiceImpl extends ServiceImpl<ProcessEmailMapper, ProcessEmail> implements IProcessEmailService, Processable {

    @Autowired
    private IProcessEmailAttachmentService processEmailAttachmentService;

    @SuppressWarnings("unchecked")
    @Override
    public PageUtils find(QueryPage queryPage, ProcessEmailDTO query) {
        // A blank process set id adds no condition, so the page then covers every email, newest
        // first.
        IPage<ProcessEmail> page = page(queryPage.getPageDTO(), Wrappers.<ProcessEmail>lambdaQuery()
                .eq(StringUtils.isNotBlank(query.getProcessSetId()), ProcessEmail::getProcessSetId, query.getProcessSetId())
                .orderByDesc(ProcessEmail::getCreatedTime));
        return new PageUtils(page);
    }

    /** 邮件节点带上其附件 */
    @Override
    public List<ProcessNode> findBySetId(String processSetId) {
        // Each email costs one extra attachment query, so a set with n emails takes n+1 queries.
        // An email without attachments gets the list returned by the empty query. An unknown set
        // id gives an empty node list.
        List<ProcessNode> nodes = new ArrayList<>();
        for (ProcessEmail email : list(Wrappers.<ProcessEmail>lambdaQuery().eq(ProcessEmail::getProcessSetId, processSetId))) {
            email.setAttachments(processEmailAttachmentService.list(Wrappers.<ProcessEmailAttachment>lambdaQuery()
                    .eq(ProcessEmailAttachment::getProcessEmailId, email.getId())));
            nodes.add(email);
        }
        return nodes;
    }
}
