/*
 * Reads the thread-pool monitoring records that service instances report. server2Ips builds a
 * directory of which instance IPs have reported under each application name. detail returns the
 * records in time order, optionally narrowed to one application, one instance and a start time.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;
import com.calnelor.janus.message.mapper.ThreadPoolMonitorMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 线程池监控数据（各服务实例上报）
 */
@Service
public class ThreadPoolMonitorServiceImpl extends ServiceImpl<ThreadPoolMonitorMapper, ThreadPoolMonitor> {

    /** 服务名 -> 上报过的实例 IP */
    public Map<String, List<String>> server2Ips() {
        // The TreeMap keeps application names sorted, and within a name the IPs keep the ascending
        // order of the DISTINCT query. For example, rows (a, ip2) and (a, ip1) become a -> [ip1,
        // ip2].
        Map<String, List<String>> result = new TreeMap<>();
        list(new QueryWrapper<ThreadPoolMonitor>().select("DISTINCT app_name", "ip").orderByAsc("app_name", "ip"))
                .forEach(m -> result.computeIfAbsent(m.getAppName(), k -> new ArrayList<>()).add(m.getIp()));
        return result;
    }

    /** 某服务（某实例）自 startTime（yyyy-MM-dd HH:mm:ss）起的监控记录，参数为空则不过滤 */
    public List<ThreadPoolMonitor> detail(String appName, String startTime, String ip) {
        // Each filter is added only when its argument is non-blank. The ternary keeps
        // parseDateTime from running on a blank start time, because the value argument is
        // evaluated even when the condition is false. Ties on created_time are broken by id.
        return list(new QueryWrapper<ThreadPoolMonitor>()
                .eq(StringUtils.isNotBlank(appName), "app_name", appName)
                .eq(StringUtils.isNotBlank(ip), "ip", ip)
                .ge(StringUtils.isNotBlank(startTime), "created_time", StringUtils.isNotBlank(startTime) ? DateTimeUtils.parseDateTime(startTime) : null)
                .orderByAsc("created_time", "id"));
    }
}
