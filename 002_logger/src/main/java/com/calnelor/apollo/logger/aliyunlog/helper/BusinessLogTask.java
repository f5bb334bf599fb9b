/*
 * Loops until its thread is interrupted. Each round it collects queued lines through
 * ApolloLoggerFactory.drainTo into a new list and writes them to AliyunLogService as one batch,
 * sleeping half a second when nothing arrived.
 */
package com.calnelor.apollo.logger.aliyunlog.helper;

import com.calnelor.apollo.logger.ApolloLoggerFactory;
import com.calnelor.apollo.pool.thread.ApolloThreadInterface;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:从日志队列取出日志行，批量写入阿里云日志服务；队列为空时稍等
 */
public class BusinessLogTask extends ApolloThreadInterface {

    private static final Logger logger = LoggerFactory.getLogger(BusinessLogTask.class);

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // A new list each round means a failed batch is logged with its lines and then
            // dropped, not retried.
            List<String> items = new ArrayList<>();
            try {
                ApolloLoggerFactory.getFactory().drainTo(items);
                if (items.isEmpty()) {
                    Thread.sleep(500);
                    continue;
                }
                AliyunLogService.getInstance().putLogs(items);
            } catch (InterruptedException e) {
                // Keeping the interrupt flag lets the while condition end the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // 写入失败的日志行落到本地日志
                logger.error("aliyun log put failed: {}, lines: {}", e.getMessage(), items);
            }
        }
    }
}
