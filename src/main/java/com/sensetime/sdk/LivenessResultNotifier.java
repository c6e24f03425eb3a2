/*
 * Runnable that delivers a finished liveness task's id and result image to the task server's
 * listener; the listener is checked when run executes, and a null listener means nothing is
 * delivered.
 */
package com.sensetime.sdk;

import com.sensetime.sdk.silent.OnSilentLivenessListener;
import com.sensetime.sdk.silent.SilentTaskServer;
import com.sensetime.ssidmobile.sdk.model.STImage;

public class LivenessResultNotifier implements Runnable {
    public final SilentTaskServer taskServer;
    public final int taskId;
    public final STImage image;

    public LivenessResultNotifier(SilentTaskServer server, int taskId, STImage image) {
        this.taskServer = server;
        this.taskId = taskId;
        this.image = image;
    }

    @Override
    public void run() {
        OnSilentLivenessListener listener = taskServer.listener;
        if (listener != null) {
            listener.onResult(taskId, image);
        }
    }
}
