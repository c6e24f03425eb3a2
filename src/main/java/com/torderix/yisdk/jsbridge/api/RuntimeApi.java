package com.torderix.yisdk.jsbridge.api;

import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.ParamChecker;

import org.json.JSONObject;

/**
 * 运行时相关的JSApi: the page listens for the app coming to the foreground or going to the
 * background (EventBridge sends OnForeground / OnBackground to the listening page).
 */
public class RuntimeApi {
    /**
     * Name under which EventBridge registers these methods.
     */
    private static final String MODULE_NAME = "runtime";

    @JsMethod
    public static void onBwtActive(final WebContainer webContainer, final WebView webView,
                                   final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        // The page gets no answer now. The kept event callback answers each time the app comes to
        // the foreground.
        webContainer.getEventBridge().subscribe("OnForeground", callback.getEventCallback());
    }

    @JsMethod
    public static void becomeBackground(final WebContainer webContainer, final WebView webView,
                                        final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        // As with onBwtActive, there is no immediate answer, only one answer per background event.
        webContainer.getEventBridge().subscribe("OnBackground", callback.getEventCallback());
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }
}
