/*
 * Owns one background HandlerThread that runs detection work one message at a time, plus a Handler
 * on the main looper. start creates the thread and a DetectorTask on its looper. dispatch queues a
 * DetectorRunnable there, and shutdown quits the thread. Work is only queued between start and
 * shutdown, and start may be called again after shutdown.
 */
package com.sensetime.sdk.silent.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.SilentDetector;

/**
 * 处理多线程的任务分配。
 * 用一个独立的 thread handler 单线程处理检测任务。
 */
public abstract class TaskServer {
    public String threadName;
    public HandlerThread handlerThread;
    public DetectorTask detectorHandler;
    public Handler mainHandler;
    /**
     * Where results are delivered (SilentResultNotifier posts to it): the main thread, like every
     * other listener call.
     */
    public Handler handler;

    public TaskServer(String threadName) {
        this.threadName = threadName;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.handler = mainHandler;
    }

    public void dispatch(int messageId, DetectorRunnable runnable) {
        // Before start or after shutdown both fields are null, so the runnable is dropped without
        // error.
        if (handlerThread != null && detectorHandler != null) {
            detectorHandler.sendMessage(Message.obtain(detectorHandler, messageId, runnable));
        }
    }

    public void shutdown() {
        if (handlerThread != null) {
            // quitSafely lets messages already due run first. Nulling both fields makes later
            // dispatch calls do nothing.
            handlerThread.quitSafely();
            handlerThread = null;
            detectorHandler = null;
        }
    }

    public void start(SilentDetector detector) {
        // A second start without shutdown throws, so each server has at most one worker thread.
        if (handlerThread != null) {
            throw new IllegalStateException("Service is started.");
        }
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        detectorHandler = new DetectorTask(handlerThread.getLooper(), detector);
    }

    public interface DetectorRunnable {
        void run(SilentDetector detector);
    }
}
