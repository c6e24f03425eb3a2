package com.torderix.sdk.core.jsbridge.client;

import android.webkit.WebView;

/**
 * Told by ChromeClient how the page of the SDK's hidden WebView is coming along.
 */
public interface PageCallback {

    /**
     * newProgress is the WebView's load percentage, from 0 to 100.
     */
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
