/*
 * Hooks a web client forwards page start, title, progress and error events to. It also answers
 * whether interception is on and which file-chooser handler and container apply.
 */
package com.torderix.yisdk.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebClientCallback {

    boolean isInterceptEnabled();

    void onPageTitleReceived(WebView view, String title);

    void onReceivedError(WebView view, String url, int errorCode, String description);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    FileChooserCallback getFileChooserCallback();

    void onProgressChanged(WebView view, int newProgress);

    WebContainer getContainer();
}
