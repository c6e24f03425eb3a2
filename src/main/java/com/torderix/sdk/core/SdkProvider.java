package com.torderix.sdk.core;

import android.util.Log;

import com.torderix.sdk.core.callback.RuleContext;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;

/**
 * What the SDK gets from its host: app information and the app's way of signing session
 * authorizations (the OnYXAppAuthCallBack registered on BwtYiiSdk).
 */
public class SdkProvider {

    /** "package;version;label" of the host app, set at initialization. */
    public static String info;

    private static final SdkProvider INSTANCE = new SdkProvider();

    private SdkProvider() {
    }

    public static SdkProvider getInstance() {
        return INSTANCE;
    }

    /** The app's signing callback as a RuleContext; null when the app registered none. */
    public RuleContext getRuleContext() {
        // The callback is looked up on every call, so one the app registers later is still picked
        // up.
        final OnYXAppAuthCallBack callBack = BwtYiiSdk.getInstance().getAppAuthCallBack();
        if (callBack == null) {
            return null;
        }
        // This adapts the app's callback to RuleContext. The signature type goes through as
        // SignCallback's third argument.
        return (nonce, appName, sequence, userId, signCallback) ->
                callBack.onAppAuth(nonce, appName, sequence, userId,
                        (authStr, signature, signType) -> signCallback.onSign(authStr, signature, signType));
    }

    /** Reports an unexpected failure of an SDK task. */
    public static void onError(Throwable t) {
        // The failure is only logged under this tag; it is not rethrown.
        Log.e("BwtRideCodeSdk", "task failed", t);
    }
}
