/*
 * Contract for a web container, exposing its WebView, host activity, event bridge, view callback,
 * settings and loading widgets.
 */
package com.torderix.yisdk.jsbridge;

import android.app.Activity;
import android.widget.ProgressBar;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.yisdk.jsbridge.impl.EventBridge;
import com.torderix.yisdk.jsbridge.config.WebViewSettings;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

/**
 * web容器接口
 */
public interface WebContainer {

    BwtWebView getWebView();

    Activity getActivity();

    EventBridge getEventBridge();

    PageViewCallback getViewCallback();

    void setLoading(boolean isShow);

    WebViewSettings getWebViewSettings();

    ProgressBar getProgressBar();

    LoadingView getLoadingView();

    /**
     * Acts on the webContainer argument, not on this. The action runs only when the host activity
     * is a BwtYXHybirdActivity. A null action, container or activity, or any other activity type,
     * runs elseAction instead. elseAction must be non-null, or those branches throw
     * NullPointerException.
     */
    default void runIfHostActivity(WebContainer webContainer, FunctionalTypes.Consumer<BwtYXHybirdActivity> action, Runnable elseAction) {
        if (action == null || webContainer == null || webContainer.getActivity() == null) {
            elseAction.run();
            return;
        }
        Activity host = webContainer.getActivity();
        if (host == null) {
            elseAction.run();
            return;
        }
        if (host instanceof BwtYXHybirdActivity) {
            action.accept((BwtYXHybirdActivity) host);
        } else {
            elseAction.run();
        }
    }
}
