/*
 * Passes a WebView file-chooser request to the host, which answers through uploadFile with chosen
 * Uris, or with null to cancel.
 */
package com.torderix.yisdk.jsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface FileChooserCallback {
    void showFileChooser(WebView webView,
        ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams params);
}
