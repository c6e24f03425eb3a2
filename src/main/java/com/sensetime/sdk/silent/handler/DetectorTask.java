/*
 * Handler on a given looper that runs each TaskServer.DetectorRunnable sent as a message object,
 * passing it the SilentDetector held through a weak reference.
 */
package com.sensetime.sdk.silent.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.SilentDetector;

import java.lang.ref.WeakReference;

public class DetectorTask extends Handler {
    public WeakReference<SilentDetector> detectorRef;

    public DetectorTask(Looper looper, SilentDetector detector) {
        super(looper);
        detectorRef = new WeakReference<>(detector);
    }

    @Override
    public void handleMessage(Message msg) {
        Object object = msg.obj;
        // Messages whose obj is not a DetectorRunnable are ignored. detectorRef.get() returns null
        // once the detector has been collected, so a runnable can receive null.
        if (object instanceof TaskServer.DetectorRunnable) {
            ((TaskServer.DetectorRunnable) object).run(detectorRef.get());
        }
    }
}
