package com.torderix.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread reach the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A cached pool reuses idle threads and creates new ones with no upper bound.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /** Runs r on a worker thread. */
    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    /** Queues r on the main thread. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Runs r now when on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable r) {
        // Running inline on the main thread keeps the work in order with the caller instead of
        // behind the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
