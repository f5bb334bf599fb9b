/*
 * Lazily builds one Alibaba Cloud Log Service client from AliLogConfig and uses it to write plain
 * text lines and to read pages of logs. The project, the default logstore and the topic are read
 * once, at construction, and later edits to the file do not reach an instance that already exists.
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

import com.aliyun.openservices.log.Client;
import com.aliyun.openservices.log.common.LogItem;
import com.aliyun.openservices.log.exception.LogException;
import com.aliyun.openservices.log.http.client.ClientConfiguration;
import com.aliyun.openservices.log.request.GetLogsRequest;
import com.aliyun.openservices.log.response.GetLogsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:阿里云日志服务读写。设置（aliyunlog.properties）：aliyun.log.endpoint、aliyun.log.accessKeyId、
 * aliyun.log.accessKeySecret、aliyun.log.project、aliyun.log.logstore、aliyun.log.topic，
 * 可选 HTTP 代理 aliyun.log.proxy.host / aliyun.log.proxy.port。
 */
public class AliyunLogService {

    /**
     * Double-checked locking is used, and the volatile field makes a fully built instance visible
     * to other threads.
     */
    private static volatile AliyunLogService instance;

    private final Client client;

    private final String project;

    private final String logStore;

    private final String topic;

    private AliyunLogService() {
        AliLogConfig config = AliLogConfig.getConfig();
        project = config.getProperty("aliyun.log.project");
        logStore = config.getProperty("aliyun.log.logstore");
        topic = config.getProperty("aliyun.log.topic", "");
        ClientConfiguration cc = new ClientConfiguration();
        String proxyHost = config.getProperty("aliyun.log.proxy.host");
        // A proxy is used only when a host is set, and its port then defaults to 80.
        if (proxyHost != null && !proxyHost.isEmpty()) {
            cc.setProxyHost(proxyHost);
            cc.setProxyPort(config.getIntProperty("aliyun.log.proxy.port", 80));
        }
        client = new Client(config.getProperty("aliyun.log.endpoint"), config.getProperty("aliyun.log.accessKeyId"),
                config.getProperty("aliyun.log.accessKeySecret"), null, cc);
    }

    public static AliyunLogService getInstance() {
        if (instance == null) {
            synchronized (AliyunLogService.class) {
                if (instance == null) {
                    instance = new AliyunLogService();
                }
            }
        }
        return instance;
    }

    /**
     * 每行日志作为一条记录（字段 content）写入默认 logstore
     */
    public void putLogs(List<String> lines) throws LogException {
        // Every line in a batch gets the same timestamp, in whole seconds, taken when putLogs is
        // called rather than when each line was produced.
        int now = (int) (System.currentTimeMillis() / 1000);
        List<LogItem> items = new ArrayList<>();
        for (String line : lines) {
            LogItem item = new LogItem(now);
            item.PushBack("content", line);
            items.add(item);
        }
        // The whole list goes in one request with an empty source, so an exception from the
        // service fails the entire batch.
        client.PutLogs(project, logStore, topic, items, "");
    }

    /**
     * 查询一页日志（新的在前）。logStore 为空用默认 logstore，时间为空取最近一小时。
     */
    public GetLogsResponse queryLogPage(LogQueryParam param) throws LogException {
        // When no bounds are set, the window is the last hour ending now. With only to = 10000
        // set, from becomes 6400.
        int to = param.getTo() != null ? param.getTo() : (int) (System.currentTimeMillis() / 1000);
        int from = param.getFrom() != null ? param.getFrom() : to - 3600;
        String store = param.getLogStore() == null || param.getLogStore().isEmpty() ? logStore : param.getLogStore();
        String query = param.getQuery() == null ? "" : param.getQuery();
        // The empty string is the topic. Offset 0 with reverse set to true returns at most size
        // entries, newest first.
        return client.GetLogs(new GetLogsRequest(project, store, from, to, "", query, 0, param.getSize(), true));
    }
}
