/*
 * A Runnable base that carries an optional thread name, which ApolloThreadPool gives to the worker
 * before calling run.
 */
package com.calnelor.apollo.pool.thread;

/**
 * Description:交给 ApolloThreadPool 运行的任务，带线程名
 */
public abstract class ApolloThreadInterface implements Runnable {

    /**
     * 运行时的线程名
     */
    private String threadName;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
