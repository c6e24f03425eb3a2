/*
 * Owns a worker HandlerThread for CardOCRDetector work: start creates the thread and a
 * DetectorTask bound to its Looper, sendTask wraps a DetectorRunnable in a Message for that
 * handler, and shutdown stops the thread. start throws while a thread is running, and works again
 * after shutdown.
 */
package com.sensetime.sdk.ocr.handler;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.CardOCRDetector;

@SuppressWarnings("unused")
public abstract class TaskServer {

    public String threadName;
    public DetectorTask taskHandler;//handle task in HandlerThread
    public Handler mainHandler;//handle callback in UI thread
    public HandlerThread handlerThread;

    public interface DetectorRunnable {
        void run(CardOCRDetector detector);
    }

    public TaskServer(String name) {
        threadName = name;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void sendTask(int what, DetectorRunnable run) {
        // Tasks sent before start or after shutdown are dropped without error.
        if (handlerThread == null) {
            return;
        }
        Message msg = Message.obtain(taskHandler, what, run);
        taskHandler.sendMessage(msg);
    }

    public void shutdown() {
        if (handlerThread != null) {
            // Notify HandlerThread to shutdown
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages already due run before the looper stops; quit, the only
                // choice below API 18, discards all pending messages.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            // Clearing both references makes sendTask drop later tasks and lets start run again.
            handlerThread = null;
            taskHandler = null;
        }
    }

    public void start(CardOCRDetector detector) {
        if (handlerThread != null) {
            throw new IllegalStateException("Service is started.");
        }
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        taskHandler = new DetectorTask(handlerThread.getLooper(), detector);
    }
}
