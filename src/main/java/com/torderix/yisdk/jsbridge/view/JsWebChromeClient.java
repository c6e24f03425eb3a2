/*
 * Bridges WebView chrome events to a WebClientCallback: JavaScript prompts are dispatched through
 * ApiRegistry as bridge calls, progress updates are forwarded, and file chooser requests go to the
 * callback's chooser.
 */
package com.torderix.yisdk.jsbridge.view;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebClientCallback;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;

public class JsWebChromeClient extends WebChromeClient {
    private WebClientCallback bridge;

    public JsWebChromeClient(WebClientCallback bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {

        // The prompt message is the bridge request; the container and intercept flag are read from
        // the callback on every prompt, so they reflect its current state.
        String rvString = ApiRegistry.dispatch(
                bridge.getContainer(),
                message,
                bridge.isInterceptEnabled());

        // Confirming with the dispatch result hands it back to the page as the prompt's return
        // value, and returning true means WebView shows no native prompt dialog.
        result.confirm(rvString);

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        bridge.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        bridge.getFileChooserCallback().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }
}
