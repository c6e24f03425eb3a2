/*
 * Drives a page's chrome and view client events: progress updates move the container's progress
 * bar and loading view, and each load is guarded by a timer that loads the bundled error page.
 * onPageStarted arms the timer, except for EventBridge.blankUrl; a received title or a reported
 * error cancels it. It also supplies the FileChooserClient for the page and reports the loading
 * flag as the intercept switch.
 */
package com.torderix.yisdk.jsbridge.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torderix.yisdk.jsbridge.FileChooserCallback;
import com.torderix.yisdk.jsbridge.WebClientCallback;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

import java.util.Timer;
import java.util.TimerTask;

public class PageLoadController implements WebClientCallback {

    /**
     * Load timeout in milliseconds: 20 * 1000 = 20 000, so a page with no title or error after 20
     * s shows the error page.
     */
    private static int timeoutMs = 20 * 1000;
    private FileChooserCallback chromeClient;
    private final WebContainer page;
    private Timer timer;
    private boolean loading = false;

    public PageLoadController(WebContainer sdkConfig) {
        this.page = sdkConfig;
        this.chromeClient = new FileChooserClient(page);
    }

    // Shows the error page if loading is not cancelled before the timeout elapses
    private void startTimeout(final View view) {
        // Any earlier timer is dropped first, so a new load never inherits the previous load's
        // timeout.
        cancelTimeout();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread: it cancels its timer so the 1 ms repeat never
                // fires again, and posts the view work to the view's thread.
                timer.cancel();
                timer.purge();
                timer = null;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        page.getProgressBar().setProgress(0);
                        loadErrorPage((WebView) view);
                    }
                });
            }
        }, timeoutMs, 1);
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public WebContainer getContainer() {
        return page;
    }

    public void loadErrorPage(WebView view) {
        if (view != null) {
            view.loadUrl("file:///android_asset/html/webview_error.html");
        }
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        final ProgressBar progressBar = page.getProgressBar();
        final LoadingView loadingView = page.getLoadingView();
        progressBar.setProgress(newProgress);
        // At 90 or above, the loading view and bar are hidden after 500 ms; below 90 the bar is
        // shown again if hidden, as when a new load starts.
        if (newProgress >= 90) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.stopAnimation();
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageTitleReceived(WebView view, String title) {
        cancelTimeout();
    }

    @Override
    public void onReceivedError(WebView view, String failingUrl, int errorCode, String description) {
        // A missing favicon is ignored. Any other error resets the bar and reaches the page
        // through a callback whose id is the error code, e.g. -2 becomes "-2".
        if (failingUrl.endsWith("favicon.ico") && errorCode == 404) {
            return;
        }
        page.getProgressBar().setProgress(0);
        new ApiCallback(String.valueOf(errorCode), page.getWebView()).sendError(failingUrl, description);
        String url = page.getWebViewSettings().getUrl();
        if (failingUrl.equals(url) || failingUrl.equals(url + "/")) {
        }
        cancelTimeout();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (EventBridge.blankUrl.equals(url)) {
            return;
        }
        startTimeout((View) view);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public FileChooserCallback getFileChooserCallback() {
        return chromeClient;
    }

    @Override
    public boolean isInterceptEnabled() {
        return loading;
    }

}
