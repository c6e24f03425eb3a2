/*
 * Reads the result of a SilentDetector and posts it, wrapped in a LivenessResultNotifier, to the
 * task server's handler, so the listener is called on the handler's thread instead of the
 * detector's. A null result still produces a notification, with a null image. A null detector or a
 * null handler means nothing is posted.
 */
package com.sensetime.sdk;

import android.os.Handler;
import android.util.Log;

import com.sensetime.sdk.silent.SilentTaskServer;
import com.sensetime.sdk.silent.handler.TaskServer;
import com.sensetime.ssidmobile.sdk.SilentDetector;
import com.sensetime.ssidmobile.sdk.model.STImage;
import com.sensetime.ssidmobile.sdk.model.SilentResult;

public class SilentResultNotifier implements TaskServer.DetectorRunnable {
    public final SilentTaskServer taskServer;
    public final int taskId;

    public SilentResultNotifier(SilentTaskServer server, int taskId) {
        this.taskServer = server;
        this.taskId = taskId;
    }

    @Override
    public void run(SilentDetector detector) {
        if (detector == null) {
            return;
        }
        final SilentResult result = detector.getResult();
        STImage image = null;
        if (result != null) {
            image = result.resultImage;
        }
        // Logged at error level under the "SilentTaskServer" tag, whatever the outcome.
        Log.e("SilentTaskServer", taskId + " notifyResultStatus:" + image);
        LivenessResultNotifier notifier = new LivenessResultNotifier(taskServer, taskId, image);
        Handler handler = taskServer.handler;
        if (handler != null) {
            handler.post(notifier);
        }
    }
}
