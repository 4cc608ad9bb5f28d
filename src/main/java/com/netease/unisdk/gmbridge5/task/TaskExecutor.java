package com.netease.unisdk.gmbridge5.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The worker pool of the GM bridge and the way back to the UI thread.
 */
public class TaskExecutor {
    private static ThreadPoolExecutor sPool;
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /** Builds the pool (keepAlive in seconds); a pool that is still running is kept. */
    public static synchronized void init(int core, int max, long keepAlive) {
        if (sPool == null || sPool.isShutdown()) {
            sPool = new ThreadPoolExecutor(core, max, keepAlive, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public static synchronized void executeTask(Runnable task) {
        sPool.execute(task);
    }

    public static void runTaskOnUiThread(Runnable task) {
        sUiHandler.post(task);
    }

    public static synchronized void shutdown() {
        if (sPool != null) {
            sPool.shutdown();
        }
    }
}
