package com.garvotia.hopes.cura.constant;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors shared by the app's background tasks.
 */
public final class MyThreadingConstant {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int IMAGEDOWNLOAD_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT, 4));

    /**
     * Pool for image downloads (LoadEncryptedImage and friends), kept apart from
     * AsyncTask.THREAD_POOL_EXECUTOR so a page of photos does not hold up the other tasks. Extra
     * downloads wait in an unbounded queue.
     */
    public static final Executor IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            IMAGEDOWNLOAD_POOL_SIZE, IMAGEDOWNLOAD_POOL_SIZE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
}
