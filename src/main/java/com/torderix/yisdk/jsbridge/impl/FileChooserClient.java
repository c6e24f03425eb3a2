/*
 * Takes the WebView's file chooser request, keeps the callback that is to receive the chosen
 * files, and on Android 5.0 and later reads the first accept type and the capture flag. Both go to
 * prepareChooser, which marks the container's EventBridge ready.
 */
package com.torderix.yisdk.jsbridge.impl;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.FileChooserCallback;
import com.torderix.yisdk.jsbridge.WebContainer;

public class FileChooserClient implements FileChooserCallback {

    /**
     * Replaced on every request, so only the latest chooser's callback is kept.
     */
    private ValueCallback<Uri[]> fileCallback;
    private WebContainer page;

    public FileChooserClient(WebContainer sdkConfig) {
        this.page = sdkConfig;
    }

    public void setFileCallback(ValueCallback<Uri[]> fileCallback) {
        this.fileCallback = fileCallback;
    }

    @Override
    public void showFileChooser(WebView wbv, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        setFileCallback(valueCallback);
        String type = "";
        boolean capture = false;
        // Below Android 5.0 the type stays empty and capture stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0) {
                type = acceptTypes[0];
            }
            capture = fileChooserParams.isCaptureEnabled();
        }
        prepareChooser(type, capture);
    }

    public void prepareChooser(String type, boolean capture) {
        page.getEventBridge().setReady(true);
    }
}
