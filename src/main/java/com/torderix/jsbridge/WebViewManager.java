/*
 * Owns one app-wide WebView with JavaScript, DOM storage and the bridge object enabled, plus its
 * chrome and view clients. init(Context) must run before getInstance, because the singleton's
 * field initializers build the WebView from the stored context when the holder class first loads.
 * Callers register page, resource and JSON callbacks through setters, then load content. They call
 * page functions through callJs, which posts the work to the main thread.
 */
package com.torderix.jsbridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.jsbridge.client.ChromeClient;
import com.torderix.sdk.core.jsbridge.client.PageCallback;
import com.torderix.sdk.core.jsbridge.client.ResourceCallback;
import com.torderix.sdk.core.jsbridge.client.ViewClient;
import com.torderix.sdk.core.util.ThreadUtils;

import org.json.JSONObject;

public class WebViewManager {
    /**
     * Built when SingletonHolder first loads, which happens only inside getInstance after
     * appContext is checked. The thread of the first getInstance call is the one that creates the
     * WebView.
     */
    private WebView webView = new WebView(appContext);
    private ChromeClient chromeClient = new ChromeClient();
    private ViewClient viewClient = new ViewClient();
    /**
     * Registered under two names in initSettings. setJsCallback routes the page's JSON consumer to
     * it.
     */
    private BwtJavascriptInterfaceImpl jsInterface = new BwtJavascriptInterfaceImpl();

    private WebViewManager(){
        initSettings();
    }

    /**
     * The holder class makes creation lazy, and class initialization ensures a single instance
     * even with concurrent first callers.
     */
    private static final class SingletonHolder {
        private static final WebViewManager instance = new WebViewManager();
    }

    public static final WebViewManager getInstance() {
        if (appContext == null) {
            throw new IllegalStateException("need call init(Context context)  before");
        }
        return SingletonHolder.instance;
    }

    private static Context appContext;
    /**
     * Keeps only the first non-null context, converted to its application context; later calls are
     * ignored.
     */
    public static final void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Called by callJs only after the URL has been posted to the main thread.
     */
    private void loadUrlOnMain(String url) {
        webView.loadUrl(url);
    }

    private void initSettings() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop onward. With NEVER_ALLOW, HTTP
            // resources are blocked inside HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // getDir creates the private "database" directory if it is missing, and that path is used
        // for the geolocation database.
        String dir = appContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        // Both names expose the same object, so page code can use either one with identical state.
        webView.addJavascriptInterface(jsInterface, "bwtJsObj");
        webView.addJavascriptInterface(jsInterface, "BWT");

        enableMediaPlayback();
        // Add a WebViewer description
        String ua = webView.getSettings().getUserAgentString();
        // A suffix is appended to the default user agent, which the page can read.
        webView.getSettings().setUserAgentString(ua + ";adrBaseWebView");


        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        // Remote debugging of page contents is enabled only on KitKat or later, and only in
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * With false, media can start without a user tap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enableMediaPlayback() {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }


    public void setJsCallback(FunctionalTypes.Consumer<JSONObject> consumer) {
        jsInterface.setCallback(consumer);
    }

    public void setChromeCallback(PageCallback callback) {
        chromeClient.setCallback(callback);
    }

    public void setViewCallback(ResourceCallback callback) {
        viewClient.setCallback(callback);
    }

    public void loadUrl(String url) {
        // Runs on the caller's thread, unlike callJs.
        webView.loadUrl(url);
    }

    public void callJs(String methodName, String jsonResult) {
        // jsonResult is inserted unquoted as the argument, so it must be a valid JavaScript
        // expression. For example, "done" and {"a":1} load javascript:done({"a":1});.
        final String url = String.format("javascript:%s(%s);", methodName, jsonResult);
        ThreadUtils.runOnMainThread(() -> loadUrlOnMain(url));
    }

    public void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Loads the data directly on the caller's thread.
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearHistory() {
        webView.clearHistory();
    }

}
