/*
 * Service contract for ProcessTrans nodes, giving generic MyBatis-Plus CRUD plus a bulk delete
 * keyed by the owning process set.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.ProcessTrans;

public interface IProcessTransService extends IService<ProcessTrans> {

    /** 物理删除该处理集合的全部此类节点（保存流程时按原 id 重新插入） */
    void removeByProcessSetId(String processSetId);
}
