package valvavik.cocc.cocc_cdids.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the app-update download. FINISHLOADING is the broadcast that says the new package
 * has been handed to the installer; MyApplication's LoadReciver ends the process on it. This
 * class itself is registered nowhere, so its onReceive is never called.
 */
public class UpdateAppReceiver extends BroadcastReceiver {

    /**
     * Sender and receiver match on this exact string, so a change here must be made wherever the
     * action is sent or filtered.
     */
    public static final String FINISHLOADING = "valvavik.cocc.cocc_cdids.update.finishloading";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
