/*
 * A thread pool that registers itself as its own rejection handler. A task refused because the
 * pool is saturated or shut down is dropped, and no exception reaches the submitter. The
 * constructor arguments go straight to ThreadPoolExecutor.
 */
package com.garvotia.cura.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyImageLoaderThreadPool extends ThreadPoolExecutor implements RejectedExecutionHandler {

    public MyImageLoaderThreadPool(int corePoolSize, int maximumPoolSize,
                           long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        // Use this class as the rejection handler
        setRejectedExecutionHandler(this);
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Rejected tasks are silently dropped
    }
}
