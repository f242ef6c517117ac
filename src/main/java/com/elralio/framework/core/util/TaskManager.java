/*
 * Runs work on a cached thread pool and posts follow-up work to the main thread. backFore runs
 * onBack of a task on a pool thread and then queues its onFore on the main looper, so onFore sees
 * whatever onBack stored.
 */
package com.elralio.framework.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler handler;

    public abstract static class BackFore {
        public abstract void onBack();

        public abstract void onFore();
    }

    /**
     * If onBack throws, onFore is never posted.
     */
    public static void backFore(final BackFore task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.onBack();
                fore(new Runnable() {
                    @Override
                    public void run() {
                        task.onFore();
                    }
                });
            }
        });
    }

    /**
     * Synchronized so concurrent first calls create only one main-thread Handler.
     */
    public static synchronized void fore(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
