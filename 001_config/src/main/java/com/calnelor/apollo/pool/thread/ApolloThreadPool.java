/*
 * Keeps one shared cached thread pool whose threads are daemons, so long-running loops never keep
 * the JVM alive. submit renames the worker to the task's name, when one is set, and then runs the
 * task.
 */
package com.calnelor.apollo.pool.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description:后台任务线程池。任务多为死循环（日志发送、配置刷新），所以每个任务独占一个守护线程。
 */
public class ApolloThreadPool {

    private static final ApolloThreadPool INSTANCE = new ApolloThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    private ApolloThreadPool() {
    }

    public static ApolloThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * 提交任务，线程以任务名命名
     *
     * @param task 任务
     */
    public void submit(ApolloThreadInterface task) {
        executor.execute(() -> {
            // The name is not reset afterwards, so a reused thread keeps the previous task's name.
            if (task.getThreadName() != null) {
                Thread.currentThread().setName(task.getThreadName());
            }
            task.run();
        });
    }
}
