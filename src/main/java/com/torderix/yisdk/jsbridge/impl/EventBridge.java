/*
 * Binds a BwtWebView to the callbacks a page registers for named events, and forwards lifecycle
 * and navigation to that page. The constructor creates a JsBridge that shares the extras map,
 * installs chrome and view clients backed by one PageLoadController, registers the API modules
 * with ApiRegistry, and subscribes to app foreground and background changes through AppContext.
 * onResume, onPause and the AppContext callbacks reach the page only when it has subscribed to the
 * matching event name. loadPage checks connectivity, syncs the session cookie and loads the
 * configured URL; clearPage blanks the view and ends the AppContext registration, so it belongs
 * last.
 */
package com.torderix.yisdk.jsbridge.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.sdk.core.util.AppContext;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.api.AuthApi;
import com.torderix.yisdk.jsbridge.api.DeviceApi;
import com.torderix.yisdk.jsbridge.api.PageApi;
import com.torderix.yisdk.jsbridge.api.RuntimeApi;
import com.torderix.yisdk.jsbridge.api.UserApi;
import com.torderix.yisdk.jsbridge.api.YXSDKApi;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;
import com.torderix.yisdk.jsbridge.config.WebViewSettings;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.CookieHelper;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.JsWebChromeClient;
import com.torderix.yisdk.jsbridge.view.JsWebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBridge {
    private final WebContainer sdkConfig;
    private final JsBridge jsBridge;
    private final BwtWebView webView;
    private WebViewSettings pageConfig;
    /**
     * Filled by addParam; the same map instance is handed to JsBridge, so a value added at any
     * time is merged into every event dispatched after it.
     */
    private final HashMap<String, String> extras = new HashMap<>();
    /**
     * Loaded by clearPage; PageLoadController.onPageStarted starts no load timeout for this URL,
     * so blanking a page never ends on the error page.
     */
    public static String blankUrl = "about:blank";
    private boolean ready = false;
    private PageLoadController loadHandler;

    public EventBridge(WebContainer config, BwtWebView bwtWebView, WebViewSettings pageCfg) {
        this.sdkConfig = config;
        this.webView = bwtWebView;
        this.pageConfig = pageCfg;

        // The bridge is created before the listener below, whose callbacks read it;
        // setupWebClients reads pageConfig, so a null pageConfig fails here at construction.
        this.jsBridge = new JsBridge(bwtWebView, extras);
        setupWebClients();
        registerApis();
        setupContext(bwtWebView.getContext());

        // Registered with this bridge as the key, which is what clearPage passes to unregister;
        // until then AppContext keeps the listener and, through it, the bridge.
        AppContext.getInstance().register(this, new AppContext.Listener() {
            @Override
            public void onForeground() {
                if (jsBridge.hasEvent("OnForeground")) {
                    jsBridge.dispatchForeground();
                }
            }

            @Override
            public void onBackground() {
                if (jsBridge.hasEvent("OnBackground")) {
                    jsBridge.dispatchBackground();
                }
            }
        });
    }

    private void setupContext(Context activity) {

    }


    private void setupWebClients() {
        loadHandler = new PageLoadController(sdkConfig);
        webView.setWebChromeClient(new JsWebChromeClient(loadHandler));
        webView.setWebViewClient(new JsWebViewClient(loadHandler, pageConfig.isShowProgress()));
    }

    private void registerApis() {
        ApiRegistry.register(AuthApi.getModuleName(), AuthApi.class);
        ApiRegistry.register(DeviceApi.getModuleName(), DeviceApi.class);
        ApiRegistry.register(PageApi.getModuleName(), PageApi.class);
        ApiRegistry.register(RuntimeApi.getModuleName(), RuntimeApi.class);
        ApiRegistry.register(UserApi.getModuleName(), UserApi.class);
        ApiRegistry.register(YXSDKApi.getModuleName(), YXSDKApi.class);
    }

    public void loadPage() {
        // With no network the bundled error page is loaded instead, and no cookie is synced.
        if (!NetworkUtils.isNetworkAvailable(webView.getContext())) {
            loadHandler.loadErrorPage(webView);
            return;
        }
        if(null != pageConfig && !TextUtils.isEmpty(pageConfig.getUrl())){
            // The cookie is synced before loadUrl so that the first request for the page already
            // carries the session.
            CookieHelper.syncSessionCookie(webView.getContext(), pageConfig.getUrl());
        }
        webView.loadUrl(pageConfig.getUrl());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void addParam(String key, String value) {
        extras.put(key, value);
    }

    public void setLoading(boolean loading) {
        loadHandler.setLoading(loading);
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    /**
     * Steps back through the WebView history first; the hosting activity is finished only when
     * there is no view or no history left.
     */
    public void onBackPressed(boolean exit) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            sdkConfig.getActivity().finish();
        }
    }

    public void onResume() {
        // The page is told before the WebView itself is resumed, and in onPause before it is
        // paused, so its callback runs while the view is active.
        if (jsBridge.hasEvent("OnPageResume")) {
            jsBridge.dispatchPageResume();
        }
        webView.onResume();
    }

    /**
     * Set to true by FileChooserClient.prepareChooser when the page opens a file chooser.
     */
    public void setReady(boolean v) {
        ready = v;
    }

    public void onPause() {
        if (jsBridge.hasEvent("OnPagePause")) {
            jsBridge.dispatchPagePause();
        }
        webView.onPause();
    }

    public void clearPage() {
        if (webView != null) {
            webView.loadUrl(blankUrl);
            webView.clearHistory();
        }
        // The page's foreground listener holds this bridge, so it goes with the page.
        AppContext.getInstance().unregister(this);
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * The page listens for an event (OnPageResume, OnNetChanged, ...) with this callback.
     */
    public void subscribe(String event, ApiCallback eventCallback) {
        jsBridge.subscribe(event, eventCallback);
    }

    /**
     * Routes an event (e.g. a tap on the right title bar button, OnClickNbRight0) to the page's
     * callback of that id.
     */
    public void sendEvent(String event, String callbackId) {
        // Binds the event to a new callback for that id, replacing any callback bound earlier to
        // the same event name.
        jsBridge.subscribe(event, new ApiCallback(callbackId, webView));
    }

    /**
     * The events a page listens for, each bound to the page callback that is answered when the
     * event happens. Extra parameters (EventBridge.addParam) go along with every event.
     */
    public static class JsBridge {
        private final BwtWebView webView;
        private final Map<String, String> extras;
        /**
         * One callback per event name: a later subscribe for the same name replaces the earlier
         * one. ConcurrentHashMap rejects null keys and values, which is why subscribe, hasEvent
         * and dispatch check for null first.
         */
        private final Map<String, ApiCallback> events = new ConcurrentHashMap<>();

        public JsBridge(BwtWebView webView, HashMap<String, String> extras) {
            this.webView = webView;
            this.extras = extras;
        }

        void subscribe(String event, ApiCallback callback) {
            if (event != null && callback != null) {
                events.put(event, callback);
            }
        }

        public boolean hasEvent(String event) {
            return event != null && events.containsKey(event);
        }

        public boolean hasHandler(String event) {
            return hasEvent(event);
        }

        /**
         * Answers the page callback bound to the event, if any.
         */
        public void dispatch(String event, Map<String, Object> data) {
            ApiCallback callback = event == null ? null : events.get(event);
            if (callback == null) {
                return;
            }
            // Copies extras, then lays data over it, so data wins on a shared key and the shared
            // map is never changed. Example: extras {uid: "7"} and data {which: 2} give {uid: "7",
            // which: 2}.
            Map<String, Object> result = new HashMap<>(extras);
            if (data != null) {
                result.putAll(data);
            }
            callback.succeed(result);
        }

        public void dispatchForeground() {
            dispatch("OnForeground", null);
        }

        public void dispatchBackground() {
            dispatch("OnBackground", null);
        }

        public void dispatchPageResume() {
            dispatch("OnPageResume", null);
        }

        public void dispatchPagePause() {
            dispatch("OnPagePause", null);
        }

        /** Title bar back button (also the first left text, which takes the back button's place). */
        public void invokeNavBack() {
            dispatch("OnClickNbBack", null);
        }

        /** The other left title bar button (icon or second text). */
        public void invokeNavRight() {
            dispatch("OnClickNbLeft", null);
        }

        /** Tap on the title area. */
        public void invokeViewEvent(int which) {
            Map<String, Object> data = new HashMap<>();
            data.put("which", which);
            dispatch("OnClickNbTitle", data);
        }

        /** Tap on the right title bar button of that position (0 = outermost). */
        public void invokeScrollEvent(int position) {
            Map<String, Object> data = new HashMap<>();
            data.put("which", position);
            // The event name carries the position: position 0 dispatches "OnClickNbRight0" with
            // which = 0.
            dispatch("OnClickNbRight" + position, data);
        }

        /** System back key. */
        public void invokeBack() {
            dispatch("OnClickBack", null);
        }
    }
}
