/*
 * A fluent holder of the options read by AliyunLogService.queryLogPage. Each setter returns the
 * same object and build returns it unchanged, so the object is mutable and chained calls change it
 * in place.
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

/**
 * Description:日志查询条件，from/to 为秒级时间戳；用 CREATED()...build() 构建
 */
public class LogQueryParam {

    private String logStore;

    private String query;

    /**
     * The page size defaults to 100 lines.
     */
    private int size = 100;

    /**
     * from and to are boxed so null can mean "not set". queryLogPage then uses the hour ending at
     * to, or ending now.
     */
    private Integer from;

    private Integer to;

    private LogQueryParam() {
    }

    public static LogQueryParam CREATED() {
        return new LogQueryParam();
    }

    public LogQueryParam logStore(String logStore) {
        this.logStore = logStore;
        return this;
    }

    public LogQueryParam query(String query) {
        this.query = query;
        return this;
    }

    public LogQueryParam size(int size) {
        this.size = size;
        return this;
    }

    public LogQueryParam from(int from) {
        this.from = from;
        return this;
    }

    public LogQueryParam to(int to) {
        this.to = to;
        return this;
    }

    public LogQueryParam build() {
        return this;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getQuery() {
        return query;
    }

    public int getSize() {
        return size;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }
}
