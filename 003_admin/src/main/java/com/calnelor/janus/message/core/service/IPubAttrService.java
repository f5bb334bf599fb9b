/*
 * Service contract for PubAttr rows. It offers inherited MyBatis-Plus CRUD, a list of valid rows,
 * and deletion by publisher app key together with pub code.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.PubAttr;

import java.util.List;

public interface IPubAttrService extends IService<PubAttr> {

    List<PubAttr> findAllValid();

    void deleteByPubAppKeyAndPubCode(String appKey, String pubCode);
}
