/*
 * Runs DetectorRunnable tasks on the Looper it was built with, handing each the CardOCRDetector it
 * holds only weakly; TaskServer builds one on its worker thread and feeds it from sendTask.
 */
package com.sensetime.sdk.ocr.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.CardOCRDetector;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class DetectorTask extends Handler {

    public WeakReference<CardOCRDetector> detectorRef;

    public DetectorTask(Looper looper, CardOCRDetector detector) {
        super(looper);
        detectorRef = new WeakReference<>(detector);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof TaskServer.DetectorRunnable) {
            TaskServer.DetectorRunnable runnable = (TaskServer.DetectorRunnable) msg.obj;
            // Null once the detector has been garbage collected, so every runnable must accept a
            // null detector.
            CardOCRDetector detector = detectorRef.get();
            runnable.run(detector);
        }
    }
}
