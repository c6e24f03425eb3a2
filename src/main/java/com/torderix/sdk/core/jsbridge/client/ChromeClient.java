package com.torderix.sdk.core.jsbridge.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the SDK's hidden WebView (WebViewManager); hands progress and title to the
 * callback that is set, if any.
 */
public class ChromeClient extends WebChromeClient {
    /**
     * Null means no listener. Events then reach only the base class.
     */
    private PageCallback callback;

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The super call always runs first, with or without a callback, so the default WebView
        // handling is kept.
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(view, title);
        }
    }
}
