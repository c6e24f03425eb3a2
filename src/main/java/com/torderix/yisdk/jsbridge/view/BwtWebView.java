/*
 * Configures a WebView subclass whose three constructors all apply the same settings, so inflating
 * it from XML or creating it in code gives an identical setup. initSettings appends a bridge
 * marker to the User-Agent so pages can detect the host. It also turns on JavaScript and DOM
 * storage, fits pages to the viewport with zoom controls, and fixes text scale at 100%.
 */
package com.torderix.yisdk.jsbridge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BwtWebView extends WebView {
    public BwtWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public BwtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public BwtWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(Context context) {
        WebSettings webSettings = this.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString()+ " BWTJSBridge/2.0.0");//在 User-Agent 后追加 BWTJSBridge 标识
        webSettings.setJavaScriptEnabled(true);
        //支持解析meta标签
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // File access is allowed, but script loaded from file URLs may not reach other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setTextZoom(100);//设置文字大小的百分比
        //根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging follows the app's debuggable flag, so a build without that flag
            // keeps it off.
            WebView.setWebContentsDebuggingEnabled(
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are accepted for this view, and HTTP subresources on HTTPS pages
            // are always blocked.
            cookieManager.setAcceptThirdPartyCookies(this,true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }
}
