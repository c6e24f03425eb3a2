/*
 * Exposes device features to web pages as bridge handlers marked with JsMethod. Each is a static
 * method that receives the hosting WebContainer, the WebView, a JSON parameter object and an
 * ApiCallback, and each first passes the parameters to ParamChecker. A handler then takes one of
 * three paths: it reads device state into a map handed to callback.succeed, it performs an action
 * and calls callback.done, or it subscribes the callback's event callback to a named event on the
 * container's event bridge. The subscribing handlers never call succeed or done, so their callback
 * is kept for later event delivery.
 */
package com.torderix.yisdk.jsbridge.api;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torderix.base.core.util.DeviceUtils;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.storage.SharedInstance;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.ParamChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceApi {
    private static final String MODULE_NAME = "device";

    @JsMethod
    public static void getDeviceInfo(final WebContainer webContainer, final WebView webView, final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        // Display values come from the WebView's resources. pixelRatio is the display density, and
        // the screen sizes are in pixels. navigationBarHeight is the jsbridge_nav_bar_height
        // dimension, which getDimension resolves to pixels, so it scales with density.
        DisplayMetrics displayMetrics = webView.getResources().getDisplayMetrics();
        Map<String, Object> result = new HashMap<>();
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);
        // deviceId reads the same SharedInstance value that getDeviceId returns, so both calls
        // report the same id.
        result.put("deviceId", SharedInstance.getInstance().getValue());
        result.put("pixelRatio", displayMetrics.density);
        result.put("screenWidth", displayMetrics.widthPixels);
        result.put("screenHeight", displayMetrics.heightPixels);
        result.put("navigationBarHeight", webView.getResources().getDimension(R.dimen.jsbridge_nav_bar_height));
        result.put("version", Build.VERSION.RELEASE);
        result.put("platform", "android");
        callback.succeed(result);
    }

    /**
     * 获取设备 ID
     */
    @JsMethod
    public static void getDeviceId(final WebContainer webContainer, final WebView webView, final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        Map<String, Object> result = new HashMap<>();
        result.put("deviceId", SharedInstance.getInstance().getValue());
        callback.succeed(result);
    }

    /**
     * 监听屏幕截屏
     */
    @JsMethod
    public static void monitorScreenShoot(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                          ApiCallback callback) {
        ParamChecker.check(param);
        // Each monitor method registers the callback's event callback under a fixed event name and
        // answers nothing at once. The page hears back only when that event is raised on the
        // bridge.
        webContainer.getEventBridge().subscribe("OnScreenShoot", callback.getEventCallback());
    }

    @JsMethod
    public static void getScreenBrightness(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                           ApiCallback callback) {
        ParamChecker.check(param);
        Map<String, Object> result = new HashMap<>();
        result.put("brightness", ScreenBrightness.getBrightness(webView.getContext()));
        callback.succeed(result);
    }

    @JsMethod
    public static void setScreenBrightness(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                           ApiCallback callback) {
        ParamChecker.check(param);
        // A missing brightness key falls back to the current level, so the call then re-applies
        // the existing brightness. The level is read through the WebView's context but written
        // through the container's activity.
        int brightness = param.optInt("brightness", ScreenBrightness.getBrightness(webView.getContext()));
        ScreenBrightness.setBrightness(webContainer.getActivity(), brightness);
        callback.done();
    }

    @JsMethod
    public static void phoneCall(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                 ApiCallback callback) {
        ParamChecker.check(param);
        // An absent phone key yields an empty string, which is passed on unchecked.
        String phone = param.optString("phone");
        DeviceUtils.callPhone(webView.getContext(), phone);
        callback.done();
    }

    @JsMethod
    public static void setKeepScreenOn(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                       ApiCallback callback) {
        ParamChecker.check(param);
        // The flag is read as a string with default "true". Boolean.parseBoolean accepts only
        // "true" in any letter case, so an absent key keeps the screen on, while "yes", "1" or ""
        // clear the flag.
        String param1 = param.optString("always", "true");
        if (Boolean.parseBoolean(param1)) {
            webContainer.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            webContainer.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        callback.done();
    }

    @JsMethod
    public static void makeShortVibrate(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                        ApiCallback callback) {
        ParamChecker.check(param);
        Vibrator vibrator = (Vibrator) webView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The two vibrate methods differ only in duration: 1000 ms here and 3000 ms in
        // makeLongVibrate.
        vibrator.vibrate(1000);
        callback.done();
    }

    @JsMethod
    public static void makeLongVibrate(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                       ApiCallback callback) {
        ParamChecker.check(param);
        Vibrator vibrator = (Vibrator) webView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(3000);
        callback.done();
    }

    @JsMethod
    public static void closeKeyboard(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                     ApiCallback callback) {
        ParamChecker.check(param);
        // Hiding is posted to the WebView's queue with a 200 ms delay. done is reported from
        // inside the runnable, so the page gets completion only after the hide call has run.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.hideKeyboard(webContainer.getActivity());
                callback.done();
            }
        }, 200);
    }

    @JsMethod
    public static void monitorBluetoothStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                              ApiCallback callback) {
        ParamChecker.check(param);
        webContainer.getEventBridge().subscribe("OnBluetoothStateChange", callback.getEventCallback());
    }

    @JsMethod
    public static void monitorNetworkStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                            ApiCallback callback) {
        ParamChecker.check(param);
        webContainer.getEventBridge().subscribe("OnNetChanged", callback.getEventCallback());
    }

    @JsMethod
    public static void monitorNFCStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                        ApiCallback callback) {
        ParamChecker.check(param);
        webContainer.getEventBridge().subscribe("OnNFCStateChange", callback.getEventCallback());
    }

    @JsMethod
    public static void getNetworkStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                        ApiCallback callback) {
        ParamChecker.check(param);
        Map<String, Object> result = new HashMap<>();
        int status;
        String netType = NetworkUtils.getNetworkType(webView.getContext());
        // Maps the type string to a code using case-sensitive comparison. "offLine" gives 0,
        // "wifi" gives 2, and any other value, for example "4g" or null, gives 1.
        status = TextUtils.equals("offLine", netType) ? 0 : TextUtils.equals("wifi", netType) ? 2 : 1;
        result.put("status", status);
        callback.succeed(result);
    }

    @JsMethod
    public static void getBluetoothStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                          ApiCallback callback) {
        ParamChecker.check(param);
        Map<String, Object> result = new HashMap<>();
        // Bluetooth and NFC are both reported as 1 for on and 0 for off. The Bluetooth check takes
        // no context.
        result.put("status", DeviceUtils.isBluetoothOn() ? 1 : 0);
        callback.succeed(result);
    }

    @JsMethod
    public static void getNFCStatus(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                    ApiCallback callback) {
        ParamChecker.check(param);
        Map<String, Object> result = new HashMap<>();
        result.put("status", DeviceUtils.isNfcOn(webView.getContext()) ? 1 : 0);
        callback.succeed(result);
    }

    @JsMethod
    public static void makeRing(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                ApiCallback callback) {
        ParamChecker.check(param);
        // soundId defaults to the string "1" when absent and is passed to playRing as a string.
        String soundId = param.optString("soundId", "1");
        DeviceUtils.playRing(webView.getContext(), soundId);
        callback.done();
    }

    @JsMethod
    public static void messageSend(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                   ApiCallback callback) {
        ParamChecker.check(param);
        String phone = param.optString("phone");
        String text = param.optString("text");
        // Phone and text become empty strings when missing. They are handed to sendMessage without
        // checks, and done is reported right after.
        DeviceUtils.sendMessage(webView.getContext(), phone, text);
        callback.done();
    }

    /**
     * Unlike the handlers, this method has no JsMethod annotation and takes no parameters; it
     * returns the "device" constant.
     */
    public static String getModuleName() {

        return MODULE_NAME;
    }
}
