/*
 * Static helpers, each acting on one device feature: dialer and SMS intents, the soft keyboard,
 * Bluetooth and NFC state, and a short tone. None of them keeps state between calls.
 */
package com.torderix.base.core.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Device actions the H5 pages ask for. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Opens the dialer with the number (the user places the call). */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View v = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isBluetoothOn() {
        // getDefaultAdapter returns null on devices without Bluetooth, and that reads as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isNfcOn(Context context) {
        // A device without NFC gives a null adapter, which also reads as off.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** Plays a short notification tone; soundId "2" plays the error tone. */
    public static void playRing(Context context, String soundId) {
        // Volume 80 on ToneGenerator's 0 to 100 scale, on the notification stream.
        ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        // The tone lasts 200 ms. Any soundId other than "2", null included, plays the beep.
        tg.startTone("2".equals(soundId) ? ToneGenerator.TONE_PROP_NACK : ToneGenerator.TONE_PROP_BEEP, 200);
    }

    /** Opens the SMS app with number and text filled in. */
    public static void sendMessage(Context context, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // sms_body is the extra the SMS app reads for the prefilled text.
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
