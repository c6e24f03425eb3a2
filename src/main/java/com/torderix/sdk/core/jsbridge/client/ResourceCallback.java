package com.torderix.sdk.core.jsbridge.client;

import android.webkit.WebView;

/**
 * Told by ViewClient when the page of the SDK's hidden WebView starts, finishes or fails to load.
 */
public interface ResourceCallback {

    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    /**
     * failingUrl comes second here, before errorCode, unlike in the WebView methods.
     */
    void onReceivedError(WebView view, String failingUrl, int errorCode, String description);
}
