/*
 * Reads valid publish attributes and deletes the attributes of one publish, identified by app key
 * and publish code.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IPubAttrService;
import com.calnelor.janus.message.entity.PubAttr;
import com.calnelor.janus.message.mapper.PubAttrMapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PubAttrServiceImpl extends ServiceImpl<PubAttrMapper, PubAttr> implements IPubAttrService {

    @Override
    public List<PubAttr> findAllValid() {
        return list(new QueryWrapper<PubAttr>().eq("is_valid", 1));
    }

    @Override
    public void deleteByPubAppKeyAndPubCode(String appKey, String pubCode) {
        // Matches on app key and publish code only, so rows with that pair are deleted whether or
        // not they are valid.
        remove(new QueryWrapper<PubAttr>().eq("app_key", appKey).eq("pub_code", pubCode));
    }
}
