/*
 * Only logs the action of each broadcast it receives, under the tag "TAG"; it changes no state and
 * starts nothing.
 */
package valvavik.cocc.cocc_cdids.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valvavik.cocc.cocc_cdids.utils.LogUtils;

/**
 * Receives the "com.service.cocc" beat that SystemTimeChangeListenerService sends every 5 s.
 */
public class SystemTimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("TAG", "收到广播 " + intent.getAction());
    }
}
