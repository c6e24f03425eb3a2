/*
 * Contract for a payment channel: say whether its SDK is present, extract channel parameters from
 * the request JSON and start the payment.
 */
package com.torderix.yisdk.pay;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface PayChannel {
    /**
     * Presence is tested by loading the class by name; a ClassNotFoundException is printed and
     * yields false.
     */
    default boolean isClassAvailable(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return (cls != null);
    }

    boolean isAvailable();
    Map<String, String> parseParams(JSONObject json);
    void pay(Context context, Activity activity, String payInfo, Map<String, String> params, PayCallback callback);
}
