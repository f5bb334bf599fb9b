/*
 * Holds this instance's copy of the pub rows that are valid and not locked, converted to
 * CachePubDTO. initAll rebuilds the list from the database and getAll hands it out. Callers see an
 * empty list until the first initAll.
 */
package com.calnelor.janus.message.core.cache;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.mapper.PubMapper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 已启用业务的路由配置（本实例内存）
 */
@Component
public class PubLocalCache {
    private static final Logger log = LoggerFactory.getLogger(PubLocalCache.class);

    @Autowired
    private PubMapper pubMapper;

    /**
     * The field is volatile and is always replaced by a whole unmodifiable list, so readers get
     * either the old or the new snapshot, never a half-built one.
     */
    private volatile List<CachePubDTO> all = Collections.emptyList();

    public void initAll() {
        List<Pub> pubs = pubMapper.selectList(new QueryWrapper<Pub>().eq("is_valid", 1).eq("is_lock", 0));
        all = Collections.unmodifiableList(pubs.stream()
                .map(p -> XBeanUtils.copyBeanNoException(p, CachePubDTO.class)).collect(Collectors.toList()));
        log.debug("pub local cache loaded: {}", all.size());
    }

    public List<CachePubDTO> getAll() {
        return all;
    }
}
