/*
 * Forwards a WebView's page start, page finish and main-page load errors to one optional
 * ResourceCallback, alongside the platform's default handling. Every hook checks the callback at
 * the time of the event, so setCallback can swap or clear it between events and the next event
 * goes to whichever callback is set then.
 */
package com.torderix.sdk.core.jsbridge.client;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's hidden WebView (WebViewManager); hands page start, finish and load
 * errors to the callback that is set, if any.
 */
public class ViewClient extends WebViewClient {
    /**
     * Stays null until setCallback is called; until then every hook only runs the superclass code.
     */
    private ResourceCallback callback;

    public void setCallback(ResourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            // The callback takes the URL before the error code, the reverse of this method's
            // parameters.
            callback.onReceivedError(view, failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // From M on, a main-frame error skips the default handling and goes only to the callback,
        // while sub-resource errors always take the default path and are never passed on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
        }
        // Only the main page's failure is reported here; older systems report it through the
        // method above.
        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
            callback.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(),
                    String.valueOf(error.getDescription()));
        }
    }
}
