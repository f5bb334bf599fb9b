/*
 * Static bounded buffer of 2000 JanusLog entries between request threads, which add, and
 * OptLogHandlerThread, which takes.
 */
package com.calnelor.janus.message.admin.aspect;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptLogQueue {

    private static final Logger log = LoggerFactory.getLogger(OptLogQueue.class);

    private final static int INIT_SIZE = 2000;

    private static final BlockingQueue<JanusLog> OPT_LOG_QUEUE = new ArrayBlockingQueue<>(INIT_SIZE);

    public static boolean add(JanusLog janusLog){
        // Warns once more than 1500 entries are waiting, e.g. 1600 queued leaves 400 free; the
        // entry is still queued afterwards.
        if(OPT_LOG_QUEUE.remainingCapacity() < 500){
            //快要堵塞了
            log.warn("操作日志的接收缓存已积压");
        }
        try {
            // If interrupted while waiting, the entry is dropped, the interrupt is kept and add returns false.
            OPT_LOG_QUEUE.put(janusLog);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    public static JanusLog take() throws InterruptedException {
        // Blocks until an entry arrives; an interrupt while waiting is thrown to the caller.
        return OPT_LOG_QUEUE.take();
    }

}
