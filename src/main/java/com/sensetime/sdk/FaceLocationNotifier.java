/*
 * Runnable that hands a detected face location to the listener held by the silent task server; the
 * listener is read only when run executes, so if it is null by then nothing is delivered.
 */
package com.sensetime.sdk;

import com.sensetime.sdk.silent.OnSilentLivenessListener;
import com.sensetime.sdk.silent.SilentTaskServer;
import com.sensetime.ssidmobile.sdk.model.Location;

public class FaceLocationNotifier implements Runnable {
    public final SilentTaskServer taskServer;
    public final Location location;

    public FaceLocationNotifier(SilentTaskServer server, Location location) {
        this.taskServer = server;
        this.location = location;
    }

    @Override
    public void run() {
        OnSilentLivenessListener listener = taskServer.listener;
        if (listener != null) {
            listener.onFaceLocation(location);
        }
    }
}
