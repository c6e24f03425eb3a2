package com.torderix.yisdk.jsbridge;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.yisdk.jsbridge.impl.EventBridge;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙、网络、NFC 状态广播: registered by BwtYXHybirdActivity; each change goes to its page when
 * the page listens for it (OnBluetoothStateChange, OnNetChanged, OnNFCStateChange), with the
 * same status values as the matching DeviceApi getters.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only an activity context leads to a page, so any other context is ignored.
        if (intent == null || !(context instanceof BwtYXHybirdActivity)) {
            return;
        }
        WebContainer container = ((BwtYXHybirdActivity) context).getWebContainer();
        EventBridge bridge = container == null ? null : container.getEventBridge();
        if (bridge == null) {
            return;
        }
        String action = intent.getAction();
        Map<String, Object> data = new HashMap<>();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only STATE_ON reports 1. Turning on, turning off and error states all report 0.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            data.put("status", state == BluetoothAdapter.STATE_ON ? 1 : 0);
            bridge.getJsBridge().dispatch("OnBluetoothStateChange", data);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            String netType = NetworkUtils.getNetworkType(context);
            // status is 0 when offline, 2 on wifi, and 1 for any other network type.
            data.put("status", TextUtils.equals("offLine", netType) ? 0 : TextUtils.equals("wifi", netType) ? 2 : 1);
            bridge.getJsBridge().dispatch("OnNetChanged", data);
        } else if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
            // As with Bluetooth, transitional NFC states report 0.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            data.put("status", state == NfcAdapter.STATE_ON ? 1 : 0);
            bridge.getJsBridge().dispatch("OnNFCStateChange", data);
        }
    }
}
