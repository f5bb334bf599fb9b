/*
 * Runs tasks on one shared pool of four daemon threads named remote-call-N.
 */
package com.calnelor.janus.message.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 远程调用线程池：异步执行远程调用任务
 */
public class ThreadPoolRemoteCallUtils {

    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * Core and max are both 4 and the queue is unbounded, so extra tasks wait rather than being
     * rejected; daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService POOL = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "remote-call-" + COUNT.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
