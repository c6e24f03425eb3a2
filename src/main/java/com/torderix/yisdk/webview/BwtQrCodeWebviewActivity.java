/*
 * Hosts a full-screen WebView that loads a URL from the launching Intent (or saved state), exposes
 * a JS bridge object to the page, and turns the Action objects that object delivers into native
 * work. handle() is the single dispatch point: it updates the top bar, restores the screen,
 * requests location or permission, forwards auth to WebViewBridge, and drives an optional QR-code
 * helper built by reflection. Results go back to the page either through WebViewBridge or as
 * javascript: URLs. onCreate must build the image loader, read arguments, create jsObj, build the
 * views and WebView, then the bridge, in that order, because each later step uses what the earlier
 * ones set. The lifecycle methods call page hooks such as onBwtLoad and onBwtLeave, and they keep
 * the screen-on flag and the screenshot listener in step with visibility.
 */
package com.torderix.yisdk.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torderix.sdk.core.util.AppUtils;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.core.common.util.CacheDirs;
import com.torderix.core.common.util.ResourceCache;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.sdk.core.util.StringUtils;
import com.torderix.sdk.core.util.Checks;
import com.torderix.core.common.tool.ImageLoader;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.core.common.tool.LocationManager;
import com.torderix.core.common.tool.LogHelper;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.yisdk.R;
import com.torderix.yisdk.base.BwtHProgressBar;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.webview.common.ActionListener;
import com.torderix.yisdk.webview.common.action.Action;
import com.torderix.yisdk.webview.common.action.ActionBack;
import com.torderix.yisdk.webview.common.action.ActionClose;
import com.torderix.yisdk.webview.common.action.ActionMessage;
import com.torderix.yisdk.webview.common.action.ActionParams;
import com.torderix.yisdk.webview.common.action.ActionReload;
import com.torderix.yisdk.webview.common.action.AuthRequest;
import com.torderix.yisdk.webview.common.action.DdhContinueEvent;
import com.torderix.yisdk.webview.common.action.DdhQrCodeRequest;
import com.torderix.yisdk.webview.common.action.JsCallEvent;
import com.torderix.yisdk.webview.common.action.JsEvent;
import com.torderix.yisdk.webview.common.action.QrCodeRequest;
import com.torderix.yisdk.webview.common.action.TopBarRightEvent;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BwtQrCodeWebviewActivity extends Activity implements View.OnClickListener,
        IBlueToothStateChangeListener, IGetInfoFromDDHServer, QrCodeFailCallBack, QrCodeSuccessCallBack,ActionListener {

    public static String tag;
    protected WebView webView;
    protected BwtHProgressBar progressBar;
    protected String url;
    protected String title;
    /**
     * Set by the first onPageFinished and never cleared; onResume only asks the bridge to load its
     * hidden page once this is true.
     */
    protected boolean pageFinished = false;
    protected boolean loading = false;
    protected FrameLayout webContainer;
    private boolean useCache = false;
    private boolean hideProgress = false;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView rightTextView;
    private ImageView rightButton;
    private View customView;
    private FullscreenContainer fullscreenContainer;
    private android.webkit.WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Raw ValueCallback so the same field can be answered with a Uri[] or a single Uri in
     * onActivityResult; it holds the one pending file-chooser request and is nulled once answered.
     */
    private ValueCallback filePathCallback;
    private BwtJsObj jsObj;
    /**
     * payResult and payNo hold the last pay result passed to the page; payNo drops repeat
     * deliveries, and an empty payResult lets onResume call the router callback with no arguments.
     */
    private String payResult;
    private String payNo;
    /**
     * Overwritten in onCreate with the current brightness, and written back in onPause and on
     * ActionReload.
     */
    private int brightness = 255;
    /**
     * Intent extra; when it is 0, the screen is kept on while resumed and released on pause.
     */
    private int action = 0;

    /**
     * Created on the main thread with the activity, so the 10-second load-timeout runnable runs
     * there and can be cancelled from onProgressChanged.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Image URL to the view waiting for that image; weak references keep a pending download from
     * holding a view alive.
     */
    private Map<String, WeakReference<ImageView>> imageViews = new HashMap<String, WeakReference<ImageView>>();
    /**
     * Given to ImageLoader in onCreate; a message with what 111 carries the bitmap in obj and its
     * key under "tag", which must equal the URL used as key in loadImageInto.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                Bitmap bitmap = (Bitmap) msg.obj;
                Bundle data = msg.getData();
                String tag = data.getString("tag");
                WeakReference<ImageView> reference = imageViews.get(tag);
                if (reference != null) {
                    if (bitmap != null) {
                        ImageView imageView = reference.get();
                        imageView.setImageBitmap(bitmap);
                        Log.i("tag", "从网络中获取图片");
                    }
                }
            }
        }
    };

    private ImageLoader imageLoader;

    /**
     * Reads the Intent first, and falls back to the bundle written by onSaveInstanceState only
     * when there is saved state and the Intent carries no url.
     */
    private void readIntentArgs(Bundle savedInstanceState) {
        Intent i = getIntent();
        title = i.getStringExtra("title");
        url = i.getStringExtra("url");
        logInfo("H5 Url: " + url);
        // Flags are the string "1"; any other value, including null, gives false (for example
        // "true" gives false).
        useCache = "1".equals(i.getStringExtra("usecache"));
        hideProgress = "1".equals(i.getStringExtra("hideprogress"));
        action = i.getIntExtra("action", 0);
        if (savedInstanceState != null && null == url) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
            useCache = "1".equals(savedInstanceState.getString("usecache"));
            hideProgress = "1".equals(savedInstanceState.getString("hideprogress"));
            action = i.getIntExtra("action", 0);
        }
    }

    /**
     * A cache hit is shown at once; on a miss the view is registered under the URL so imageHandler
     * can set it when a bitmap arrives tagged with that same URL.
     */
    private void loadImageInto(ImageView imageView, String imgUrl) {
        Bitmap bm = imageLoader.getBitmap(imgUrl);
        if (bm == null) {
            // 无法从缓存中获取图片, 先建立关联关系, 当从网络中下载到图片后再调用imageView.setImageBitmap为其赋值
            imageViews.put(imgUrl, new WeakReference<ImageView>(imageView));
        } else {
            imageView.setImageBitmap(bm);
        }
    }

    private IDDHGetQrCodeStart ddhQrCodeStarter;

    private void startDdhQrCode(DDHQrCodeConfig ddhQrCodeConfig) {
        ddhQrCodeStarter.start(ddhQrCodeConfig);
    }

    /**
     * Three gates in order: the helper classes must be present, the starter must have been built,
     * then mobile, city and userId must all be non-empty. Each failure reports to the page under
     * bwtNoticeToH5 and returns.
     */
    private void requestDdhQrCode(DdhQrCodeRequest msrQrCodeRequest) {
        if (!isDdhSdkAvailable()) {
            NoticeH5Result noticeH5Result = new NoticeH5Result("0020", "0001", "不支持ddh");
            logInfo(String.format("requestDDhQrCode: 不支持ddh : %s", JsonUtil.toJson(msrQrCodeRequest)));
            sendToBridge("bwtNoticeToH5", noticeH5Result, "不支持ddh");
            return;
        }
        // The starter can be null even when the classes exist, because loadDdhSdk logs reflection
        // failures and carries on.
        if (Checks.isNull(ddhQrCodeStarter)) {
            NoticeH5Result noticeH5Result = new NoticeH5Result("0020", "9999", "内部handle创建失败!");
            logInfo(String.format("requestDDhQrCode: 内部handle : %s", JsonUtil.toJson(msrQrCodeRequest)));
            sendToBridge("bwtNoticeToH5", noticeH5Result, "内部handle创建失败!");
            return;
        }
        if (!Checks.isNull(msrQrCodeRequest) && Checks.allNotEmpty(new String[]{msrQrCodeRequest.userMobile, msrQrCodeRequest.cityName, msrQrCodeRequest.userId})) {
            DDHQrCodeConfig ddhQrCodeConfig = new DDHQrCodeConfig();
            ddhQrCodeConfig.setCityName(msrQrCodeRequest.cityName).setUserMobile(msrQrCodeRequest.userMobile);
            // Posted with runOnUiThread so the start runs on the UI thread whatever thread
            // delivered the request.
            runOnUiThread(() -> startDdhQrCode(ddhQrCodeConfig));
        } else {
            NoticeH5Result noticeH5Result = new NoticeH5Result("0020", "0001", "请求参数为空");
            logInfo(String.format("requestDDhQrCode: 请求参数为空 : %s", JsonUtil.toJson(msrQrCodeRequest)));
            sendToBridge("bwtNoticeToH5", noticeH5Result, "DDhQrCode 请求参数为空");
        }
    }


    /**
     * Timestamp set in onCreate and handed to jsObj; JsEvents that carry any other id are ignored,
     * so only events stamped by this instance are acted on.
     */
    private long currentId;

    /**
     * Needs both a matching currentId and the jsObj tag before the named function is called
     * through invokeJs.
     */
    private void handleJsCallback(JsEvent be) {
        if (null == be) {
            return;
        }
        if (be.getCurrentId() != currentId) {
            return;
        }
        if (jsObj.getJsObjTag().equals(be.getTag())) {
            invokeJs(be.getFunctionName(), be.getArgument());
        }
    }

    /**
     * With no image URL the image button is hidden and the text shows only if it is non-empty;
     * with an image URL the image shows and the text is hidden. Either click runs the callback
     * with the param in single quotes, for example callback "share" and param "a" give
     * javascript:share('a').
     */
    private void bindRightButton(final TopBarRightEvent be) {
        if (TextUtils.isEmpty(be.imageUrl)) {
            rightButton.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(be.text)) {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(be.text);
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        webView.loadUrl("javascript:" + be.callback + "('" + be.param + "')");
                    }
                });
            } else {
                rightTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            // If the image is not cached, the button stays blank until imageHandler sets it.
            loadImageInto(rightButton, be.imageUrl);
            rightButton.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
            rightTextView.setText(be.text);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:" + be.callback + "('"
                            + be.param + "')");
                }
            });
        }
    }

    private static final void logInfo(String info) {
        LogUtils.i("{BwtQrCodeWebviewActivity}  " + info);
    }

    /**
     * Back steps through WebView history when it can, and otherwise falls through to finish();
     * close always finishes. Any other view returns, including the right button before
     * bindRightButton replaces its listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_topbar_back) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } else if (v.getId() != R.id.iv_topbar_close) {
            return;
        }
        finish();
    }

    /**
     * A full-screen video is left first, then history is walked back, and only then is the
     * activity finished.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            exitCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this, imageHandler);
        setContentView(R.layout.sdk_activity_webview);
        webContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        progressBar = (BwtHProgressBar) findViewById(R.id.pb_webview);
        // The reflective starter is only attempted when the helper classes load; otherwise
        // ddhQrCodeStarter stays null.
        if (isDdhSdkAvailable()) {
            loadDdhSdk();
        }
        readIntentArgs(savedInstanceState);
        if (hideProgress) {
            progressBar.setVisibility(View.GONE);
        }
        jsObj = createJsObj();
        currentId = System.currentTimeMillis();
        jsObj.setCurrentId(currentId);
        brightness = ScreenBrightness.getBrightness(this);
        initViews();
        // The screenshot listener starts here and again in every onResume, and onPause stops it.
        baseWebBridge = new WebViewBridge(webView);
        baseWebBridge.initScreenshot(this);
        baseWebBridge.startScreenshotListener();
    }

    private WebViewBridge baseWebBridge;

    /**
     * Overridable factory; the activity is passed both as context and as the ActionListener that
     * receives the page's actions.
     */
    protected BwtJsObj createJsObj() {
        return new BwtJsObj(this, this);
    }

    @Override
    public void handle(Action be) {
        if (be instanceof QrCodeRequest) {
            QrCodeRequest qrCodeRequest = (QrCodeRequest) be;
            baseWebBridge.handleQrCodeRequest(qrCodeRequest);
        } else if (be instanceof JsEvent) {
            handleJsCallback((JsEvent) be);
        } else if (be instanceof AuthRequest) {
            AuthRequest authRequest = (AuthRequest) be;
            baseWebBridge.handleUserAuth(authRequest);
        } else if (be instanceof JsCallEvent) {
            JsCallEvent jsCallEvent = (JsCallEvent) be;
            // An empty checkType sends the callback name and data to session auth; any other value
            // passes the whole event to the user check.
            if (TextUtils.isEmpty(jsCallEvent.checkType)) {
                baseWebBridge.handleSessionAuth(jsCallEvent.callbackName, jsCallEvent.data);
            } else {
                baseWebBridge.handleUserCheck(jsCallEvent);
            }
        } else if (be instanceof TopBarRightEvent) {
            runOnUiThread(() -> bindRightButton((TopBarRightEvent) be));
        } else if (be instanceof ActionMessage) {
            runOnUiThread(() -> applyTitle((ActionMessage) be));
        } else if (be instanceof ActionReload) {
            runOnUiThread(this::releaseKeepScreenOn);
        } else if (be instanceof ActionParams) {
            ActionParams action = (ActionParams) be;
            baseWebBridge.openUser(action.key, action.value);
        } else if (be instanceof ActionClose) {
            // The fix arrives asynchronously and is forwarded to the page by the bridge.
            LocationManager.getInstance().requestLocation(this, new LocationManager.LocationCallback() {
                @Override
                public void locationCallBack(Location location) {
                    baseWebBridge.notifyLocation(location);
                }
            });
        } else if (be instanceof ActionBack) {
            int locationPermission = checkLocationPermission();
            // A value of 1 means already granted and is reported at once; otherwise the system
            // dialog is shown, and onRequestPermissionsResult reports the outcome later.
            if (1 == locationPermission) {
                baseWebBridge.notifyLocationStatus(locationPermission);
            } else {
                requestLocationPermission();
            }
        } else if (be instanceof DdhQrCodeRequest) {
            requestDdhQrCode((DdhQrCodeRequest) be);
        } else if (be instanceof DdhContinueEvent) {
            // Ignored when no starter exists; the JSON payload is parsed into UQrCodeRes before
            // the helper continues.
            if (Checks.isNotNull(ddhQrCodeStarter)) {
                DdhContinueEvent ddhContinueEvent = (DdhContinueEvent) be;
                ddhQrCodeStarter.getQrCodeContinue(JsonUtil.fromJson(ddhContinueEvent.qrCodeJson, UQrCodeRes.class));
            }
        }
    }

    private void applyTitle(ActionMessage action) {
        titleView.setText(action.message);
    }

    /**
     * Same restore that onPause performs for action 0: drop the keep-screen-on flag and put the
     * brightness captured in onCreate back.
     */
    private void releaseKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenBrightness.setBrightness(this, brightness);
    }

    private void sendToBridge(String key, Object message, String desc) {
        baseWebBridge.evaluateJs(key, message, desc);
    }

    /**
     * Each Class.forName throws ClassNotFoundException when its class is absent, so one missing
     * class makes the result false. Static, so it is checked before any helper is built.
     */
    public static boolean isDdhSdkAvailable() {
        boolean flag = false;
        Class metroQrCodeInfo;
        try {
            metroQrCodeInfo = Class.forName("com.shmetro.library.baen.MetroQrCodeInfo");
            Class blueToothService = Class.forName("com.shmetro.library.service.BlueToothService");
            Class loggerFactory = Class.forName("com.alipay.mobile.common.logging.api.LoggerFactory");
            if (metroQrCodeInfo != null && blueToothService != null && loggerFactory != null) {
                flag = true;
            }
        } catch (ClassNotFoundException e) {
            flag = false;
        }
        return flag;
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        rightTextView = (TextView) findViewById(R.id.tv_topbar_right);
        backButton = (ImageView) findViewById(R.id.iv_topbar_back);
        closeButton = (ImageView) findViewById(R.id.iv_topbar_close);
        rightButton = (ImageView) findViewById(R.id.iv_topbar_right);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.INVISIBLE);
        setupWebView();
        if (!TextUtils.isEmpty(url)) {
            timeoutHandler.postDelayed(timeoutRunnable, 10000);
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("http://" + url);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void enableMediaAutoplay() {
        // Lets page media start without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @SuppressWarnings({"static-access"})
    private void setupWebView() {
        // A fresh WebView replaces whatever the container held, so all the settings below apply to
        // this instance only.
        webView = new WebView(this);
        webContainer.removeAllViews();
        webContainer.addView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 1、开启缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // The geolocation database is stored in the app-private "database" directory.
        String dbPath = getApplicationContext().getDir("database", BwtQrCodeWebviewActivity.this.MODE_PRIVATE)
                .getPath();
        webView.getSettings().setGeolocationDatabasePath(dbPath);
        // 2、开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        // The page reaches jsObj as window.bwtJsObj; jsObj is created in onCreate before this
        // runs.
        webView.addJavascriptInterface(jsObj, "bwtJsObj");
        enableMediaAutoplay();
        // The suffix marks requests as coming from this container; the default string is kept in
        // front of it.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + ";adrBaseWebView");
        webView.setWebChromeClient(new WebChromeClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                // An earlier pending chooser is answered with null first, so the WebView is not
                // left waiting and only one request is outstanding.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = valueCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                String[] types = null;
                if (fileChooserParams != null
                        && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0) {
                    types = fileChooserParams.getAcceptTypes();
                    intent.setType(types[0]);
                }
                // The pick comes back in onActivityResult under request code 100.
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progressBar != null) {
                    if (progress > 0) {
                        if (progress == 100) {
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (View.INVISIBLE == progressBar.getVisibility())
                                progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        }
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Alerts are confirmed without a dialog, and confirms below are cancelled, so
                // confirm() in the page returns false.
                result.confirm();
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(BwtQrCodeWebviewActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console messages are consumed and not logged.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // Titles containing URL or file-name fragments are blanked, for example
                // "H5/index.html" gives "" and "Pay" is shown as is; "htm" already covers "html".
                if (t.contains("http:") || t.contains("https:")
                        || t.contains("file:") || t.contains("html")
                        || t.contains("htm") || t.contains("asp")
                        || t.contains("php") || t.contains("jsp")
                        || t.contains("H5/index.html")) {
                    title = "";
                } else {
                    title = t;
                }
                titleView.setText(title);
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second request while one is shown is hidden at once. Otherwise the view goes
                // into a black container on the decor view, which swallows touches, and the window
                // goes full screen.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;

                }
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                fullscreenContainer = new FullscreenContainer(
                        BwtQrCodeWebviewActivity.this);
                fullscreenContainer.addView(view, fullScreenParams);
                decor.addView(fullscreenContainer, fullScreenParams);
                customView = view;
                setFullscreenFlag(false);
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                exitCustomView();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only ever flips to true, so later navigations leave it set.
                if (!pageFinished && !loading) {
                    pageFinished = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, with no prompt.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT < 21)
                    return;
                LogHelper.LogPrinter.log("w", BwtQrCodeWebviewActivity.class
                        .getName(), "onReceivedError", request.getUrl() + "");
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url_str = request.getUrl().toString();
                if (url_str.contains("http://androidimg")) {

                    String filepath = url_str.replace("http://androidimg", "");

                    File image = new File(filepath.trim());

                    FileInputStream imagein = null;
                    try {
                        // only pictures in the SDK's image folder are served to the page
                        String folder = new File(AppUtils.getDirectory(BwtQrCodeWebviewActivity.this, CacheDirs.IMAGE_CACHE)).getCanonicalPath();
                        if (!image.getCanonicalPath().startsWith(folder + File.separator)) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        imagein = new FileInputStream(image);
                        WebResourceResponse wr = new WebResourceResponse("image/jpg", "UTF-8", imagein);
                        return wr;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                // The resource cache below is used only when usecache was "1".
                if (!useCache) {
                    return super.shouldInterceptRequest(view, request);
                }

                // The suffix is the text between the last "." and the first "?": ".../app.js?v=2"
                // gives "js". In "page?a=b.c" the dot lies after the "?", substring throws, and
                // the suffix stays empty, so the request is not cached.
                int endIndex = url_str.contains("?") ? url_str.indexOf("?") : url_str.length();
                String suffix = "";
                try {
                    suffix = url_str.substring(url_str.lastIndexOf(".") + 1, endIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Lowercased first, so "PNG" matches; only whole suffixes from the list pass.
                if (TextUtils.isEmpty(suffix) || !suffix.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                    return super.shouldInterceptRequest(view, request);
                }
                String resName = ResourceCache.getCacheName(url_str);
                if (TextUtils.isEmpty(resName)) {
                    return super.shouldInterceptRequest(view, request);
                }
                String cacheDir = AppUtils.getCacheDir(BwtQrCodeWebviewActivity.this, CacheDirs.WEB_CACHE_DIR);
                File dir = new File(cacheDir);
                // A hit is served from the file. A miss saves the resource and still lets this
                // request go to the network. A missing directory is only created, so the first
                // request is never cached.
                if (dir.exists()) {
                    File cacheFile = new File(cacheDir + File.separator + resName);
                    if (cacheFile.exists()) {
                        return ResourceCache.readCache(cacheFile, url_str);
                    } else {
                        ResourceCache.saveToCache(cacheFile, url_str);
                    }
                } else {
                    dir.mkdirs();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file, http and https (which starts with "http") stay in the WebView, as does
                // about:blank; any other scheme is handed to AppUtils.openUrl and the WebView
                // skips it.
                if (Uri.parse(url).getScheme().startsWith("file")) {
                    return false;
                } else if (Uri.parse(url).getScheme().startsWith("http")) {
                    return false;
                }
                if ("about:blank".equals(url)) {
                    return false;
                }
                AppUtils.openUrl(BwtQrCodeWebviewActivity.this, url);
                return true;
            }
        });
    }

    /**
     * Only records an error log; the page keeps loading.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            LogHelper.LogPrinter.record("e", BwtQrCodeWebviewActivity.class.getSimpleName(),
                    "loadurl", url + "加载超时");
        }
    };

    /**
     * Black background, and onTouchEvent returns true so touches never reach the views under the
     * full-screen video.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context arg0) {
            super(arg0);
            setBackgroundColor(arg0.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    private static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * No-op when nothing is shown. The fullscreen flag is cleared and the container removed before
     * the WebView is told the view is hidden; both back and onHideCustomView end here.
     */
    private void exitCustomView() {
        if (customView == null) {
            return;
        }

        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags(value, mask): true writes 0 under the mask to clear full screen, false writes the
     * flag to set it.
     */
    private void setFullscreenFlag(boolean exitFullscreen) {
        final int keyWarningLocation = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (exitFullscreen) {
            getWindow().setFlags(0, keyWarningLocation);
        } else {
            getWindow().setFlags(keyWarningLocation, keyWarningLocation);
        }
    }

    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Request code 321 is what onRequestPermissionsResult matches on; nothing is requested when
     * the permission is already granted.
     */
    private void requestLocationPermission() {
        logInfo("startRequestPermission    ");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    321);
        }
    }

    /**
     * Looks the helper up by name and passes this activity for all five callback roles. Any
     * reflection failure is logged and leaves ddhQrCodeStarter null, which requestDdhQrCode then
     * reports to the page.
     */
    private void loadDdhSdk() {
        logInfo("~~DDH~~ sdk is exist! ");
        try {
            Class daDuHuiActivityHelperClass = Class.forName("com.torderix.yisdk.ddh.DaDuHuiActivityHelper");
            Constructor daDuHuiActivityHelperClassConstructor = daDuHuiActivityHelperClass.getConstructor(new Class[]{Activity.class, IGetInfoFromDDHServer.class, QrCodeSuccessCallBack.class, QrCodeFailCallBack.class, IBlueToothStateChangeListener.class});
            ddhQrCodeStarter = (IDDHGetQrCodeStart) daDuHuiActivityHelperClassConstructor.newInstance(this, this, this, this, this);
            logInfo("~~DDH~~ DDHBridge setup success!!! ");
        } catch (ClassNotFoundException e) {
            logInfo("~~DDH~~ ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            logInfo("~~DDH~~ NoSuchMethodException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            logInfo("~~DDH~~ IllegalAccessException " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            logInfo("~~DDH~~ InstantiationException " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            logInfo("~~DDH~~ InvocationTargetException " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logInfo("onRequestPermissionsResult ");
        switch (requestCode) {
            case 321:
                // The permission is read again and reported as 1 or 0, but only on API 23 and
                // above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    baseWebBridge.notifyLocationStatus(checkLocationPermission());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1 when fine location is granted, 0 otherwise; this is the value handed to
     * notifyLocationStatus.
     */
    public int checkLocationPermission() {
        boolean allow = false;
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        allow = permission == PackageManager.PERMISSION_GRANTED;
        logInfo("checkSelfLocationPermission ,   " + (allow ? 1 : 0));
        return allow ? 1 : 0;
    }


    @Override
    public void OnBlueToothStateChange(int state) {
        logInfo("~~DDH~~ 蓝牙状态变更(1.on ,2.on error, 3.off, 6.nfc on): " + state);
        NoticeH5Result stateH5Result;
        // Only the message text differs between state 6 and any other state; both go out on
        // channel 21 with the same codes.
        if (state == 6) {
            stateH5Result = new NoticeH5Result("0007", "0000", "NFC开启");
        } else{
            stateH5Result = new NoticeH5Result("0007", "0000", "蓝牙状态变更");
        }
        baseWebBridge.sendMessage(JsonUtil.toJson(stateH5Result), 21);
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> params) {
        logInfo("~~DDH~~ 大都会SDK请求授权信息");
        NoticeH5Result resultStatus = new NoticeH5Result("0009", "0000", "大都会SDK请求授权信息");
        baseWebBridge.sendMessage(JsonUtil.toJson(resultStatus), 21);
    }

    @Override
    public void onFail(String code, String msg) {
        // The helper's code is only logged; the page always receives the fixed code pair with the
        // helper's message.
        logInfo("~~DDH~~ 请码失败! code:" + code + ", msg:" + msg);
        NoticeH5Result resultStatus = new NoticeH5Result("0020", "0001", msg);
        baseWebBridge.sendMessage(JsonUtil.toJson(resultStatus), 20);
    }

    @Override
    public void onReceive(Bitmap bitmap) {
        final String qrCodeDataStr = BitmapEncoder.encode(bitmap);
        // A null bitmap still produces a "0000" result, only with a different message.
        final String msg = Checks.isNull(bitmap) ? "返回的二维码图片为空!" : "获取二维码图片成功!";
        logInfo("~~DDH~~ 请码成功! " + msg);
        logInfo("qrCodeDataStr-> :" + qrCodeDataStr);
        NoticeH5Result resultStatus = new NoticeH5Result("0020", "0000", msg, WebViewBridge.toImageJson(qrCodeDataStr));
        baseWebBridge.sendMessage(JsonUtil.toJson(resultStatus), 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data clears the stored pay fields, so the next onResume calls the
        // router callback with no arguments again.
        if (data == null) {
            payResult = null;
            payNo = null;
        }

        // A picked file is delivered as Uri[] on API 21 and above, and as a single Uri below that.
        // A cancel or empty pick answers null and returns. Either way the callback is cleared so
        // it is answered only once.
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            if (result != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(result);
                }
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
        }

        if (data == null) {
            return;
        }

        String payResult = data.getStringExtra("payResult");
        String payNo = data.getStringExtra("payNo");
        // Empty values, or a payNo equal to the last one delivered, are ignored, so one payment
        // reaches the page once.
        if (TextUtils.isEmpty(payResult) || TextUtils.isEmpty(payNo) || payNo.equals(this.payNo)) {
            return;
        }
        this.payNo = payNo;
        this.payResult = payResult;
        // escape so the value stays inside the double-quoted JS string argument
        payResult = payResult.replace("\\", "\\\\").replace("\"", "\\\"");
        webView.loadUrl("javascript:" + jsObj.getRouterCallBack() + "(\"" + payResult + "\")");
    }

    @Override
    protected void onResume() {
        // Mirrors onPause. The screenshot listener restarts, the hidden page loads only once a
        // page has finished, and the screen stays on for action 0. The router callback is called
        // with no arguments only while no pay result is stored. Then the page gets onBwtEnter and
        // onBwtActive before the WebView resumes.
        super.onResume();
        if (baseWebBridge!=null){
            baseWebBridge.startScreenshotListener();
            if (pageFinished){
                baseWebBridge.loadHiddenPage(this);
            }
        }
        if (action == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (jsObj != null) {
            jsObj.onResume();
            if (!TextUtils.isEmpty(jsObj.getRouterCallBack()) && TextUtils.isEmpty(payResult)) {
                webView.loadUrl("javascript:" + jsObj.getRouterCallBack() + "()");
            }
        }
        if (webView != null) {
            webView.loadUrl("javascript:onBwtEnter()");
            webView.loadUrl("javascript:onBwtActive()");
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Undoes onResume: stops the screenshot listener, restores the screen for action 0, and
        // sends onBwtLeave and onBwtBackground before pausing the WebView.
        super.onPause();
        if (baseWebBridge!=null){
            baseWebBridge.stopScreenshotListener();
        }

        if (action == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ScreenBrightness.setBrightness(this, brightness);
        }
        if (jsObj != null) {
            jsObj.onPause();
        }
        if (webView != null) {
            webView.loadUrl("javascript:onBwtLeave()");
            webView.loadUrl("javascript:onBwtBackground()");
            webView.onPause();
        }
    }

    /**
     * 调用H5中的js函数
     */
    public void invokeJs(String functioName, String tag) {
        // When StringUtils.isLiteral accepts the argument it is inserted bare, otherwise it is
        // wrapped in single quotes: f(x) versus f('x').
        if (StringUtils.isLiteral(tag)) {
            webView.loadUrl("javascript:" + functioName + "(" + tag + ")");
        } else {
            webView.loadUrl("javascript:" + functioName + "('" + tag + "')");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes exactly the keys readIntentArgs reads back; action is not saved and comes from
        // the Intent again.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
        outState.putString("usecache", useCache ? "1" : "0");
        outState.putString("hideprogress", hideProgress ? "1" : "0");
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before it is cleared and destroyed, and jsObj
        // is told first so it can release its own state.
        super.onDestroy();
        if (ddhQrCodeStarter != null) {
            ddhQrCodeStarter = null;
        }
        if (jsObj != null) {
            jsObj.onDestroy();
        }
        if (webContainer != null && webView != null) {
            webContainer.removeView(webView);
        }
        if (webView != null) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onStart() {
        // onStart and onStop bracket visibility for the page with onBwtLoad and onBwtUnload.
        super.onStart();
        if (webView != null) {
            webView.loadUrl("javascript:onBwtLoad()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.loadUrl("javascript:onBwtUnload()");
        }
    }
}
