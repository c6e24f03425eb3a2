/*
 * Implements page navigation and page-lifecycle bridge methods on top of the WebContainer. push
 * checks a URL with isWebUrl and loads it in the container's WebView. replace reuses push and then
 * finishes the activity. appear and disappear subscribe the caller to resume and pause events
 * instead of answering at once.
 */
package com.torderix.yisdk.jsbridge.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.ParamChecker;

import org.json.JSONObject;

/**
 * 页面跳转相关的JSApi实现。
 */
public class PageApi {

    private static final String MODULE_NAME = "page";

    @JsMethod
    public static void push(final WebContainer webContainer, final WebView webView,
                            final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        String url = param.optString("url");
        // optString returns "" for an absent key, so a missing url and an empty url both fail
        // here. A non-web URL gets the second message. Only a passing URL is loaded and reported
        // done.
        if (TextUtils.isEmpty(url)) {
            callback.fail("url为空");
        } else if (!isWebUrl(url)) {
            callback.fail("url不合法");
        } else {
            webContainer.getWebView().loadUrl(url);
            callback.done();
        }
    }

    private static boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            && !TextUtils.isEmpty(uri.getHost());
    }

    @JsMethod
    public static void replace(final WebContainer webContainer, final WebView webView,
                               final JSONObject param, ApiCallback callback) {
        push(webContainer, webView, param, callback);
        // The URL is checked again with the same rule, so the activity finishes only when push has
        // loaded the page. On failure, only push's fail callback fires.
        if (isWebUrl(param.optString("url"))) {
            webContainer.getActivity().finish();
        }
    }

    @JsMethod
    public static void pop(final WebContainer webContainer, final WebView webView,
                           final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        param.optInt("index", 1);
        callback.done();
    }

    public static String getModuleName() {

        return MODULE_NAME;
    }

    @JsMethod
    public static void appear(final WebContainer webContainer, final WebView webView, final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        webContainer.getEventBridge().subscribe("OnPageResume", callback.getEventCallback());
    }

    @JsMethod
    public static void disappear(final WebContainer webContainer, final WebView webView, final JSONObject param, ApiCallback callback) {
        ParamChecker.check(param);
        webContainer.getEventBridge().subscribe("OnPagePause", callback.getEventCallback());
    }

    @JsMethod
    public static void reloadWebview(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                     ApiCallback callback) {
        ParamChecker.check(param);
        webView.reload();
        callback.done();
    }

    @JsMethod
    public static void reloadWebviewByUrl(final WebContainer webContainer, final WebView webView, final JSONObject param,
                                          ApiCallback callback) {
        ParamChecker.check(param);
        // History is cleared on the event bridge before loadPage is called, and done is reported
        // once both calls have returned.
        webContainer.getEventBridge().clearHistory();
        webContainer.getEventBridge().loadPage();
        callback.done();
    }
}
