/*
 * Bridges an H5 page in a WebView to the SDK: handler methods take a page request, call SdkManager
 * or SdkEntry, and turn each outcome into a Message whose numeric what selects the reply.
 * uiHandler then maps what to a JavaScript function and calls it through loadUrl with a
 * javascript: URL. Reply function names come from each request and are kept in fields until the
 * reply arrives, so a newer request of the same kind replaces the names used for an older pending
 * reply. Screenshot, location, session-auth and open-user notices all go to bwtNoticeToH5 wrapped
 * in NoticeH5Result. initScreenshot must run before startScreenshotListener or
 * stopScreenshotListener has any effect.
 */
package com.torderix.yisdk.webview;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.sdk.core.SdkManager;
import com.torderix.a.a.session.AuthHelper;
import com.torderix.sdk.core.callback.AuthCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.core.sdk.media.ScreenshotManager;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.ridecode.sdk.util.json.JsonParser;
import com.torderix.sdk.core.util.log.LogPrinter;
import com.torderix.yisdk.SdkConfig;
import com.torderix.yisdk.SdkEntry;
import com.torderix.yisdk.b.api.SdkQrCodeLauncher;
import com.torderix.yisdk.webview.common.action.AuthRequest;
import com.torderix.yisdk.webview.common.action.JsCallEvent;
import com.torderix.yisdk.webview.common.action.QrCodeRequest;
import com.torderix.yisdk.webview.common.entity.LocationResult;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;
import com.torderix.yisdk.webview.common.entity.QrCodeError;
import com.torderix.yisdk.webview.common.entity.SessionRequest;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewBridge {
    private WebView webView;
    private JsonParser jsonConverter;
    /**
     * Page-side JavaScript function names taken from the latest request of each kind. uiHandler
     * reads them when the reply arrives, so every handler stores them before it can send any
     * reply.
     */
    private String userName, userToken, qrCodeKey, qrCodeInfo, openUserKey, openUserInfo;

    /**
     * Builds a javascript: URL from a function name and argument text, e.g. ("cb", "{}") gives
     * "javascript:cb({})".
     */
    private static final FunctionalTypes.BiFunction<String, String, String> jsCallFormatter = WebViewBridge::buildJsCall;
    /**
     * Created on the first loadHiddenPage call and reused after that.
     */
    private WebView hiddenWebView;
    /**
     * Time of the last hidden load in milliseconds. It starts at 0, so the first loadHiddenPage
     * call always loads.
     */
    private long lastLoadTime;


    public WebViewBridge(WebView host) {
        this.webView = host;
        jsonConverter = new JsonParser();
    }

    /**
     * The value is inserted as-is between quotes, e.g. "abc" gives {"image_data":"abc"}.
     */
    public static String toImageJson(String base64Image) {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"").append("image_data").append("\"").append(":").append("\"").append(base64Image).append("\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * 真正的请求SDK底层获取授权码
     */
    private static void requestAccessCode(AuthRequest authRequest, FailCallback callback) {
        // Passes null as the second argument; the outcome is reported only through callback.
        SdkManager.getInstance().requestAuthCode(authRequest.userId, null, callback);
    }


    /**
     * 真正的请求SDK底层获取服务码
     */
    private static void requestServiceCode(String serviceId, FailCallback callback) {
        // Tags the request with the activity's tag; the outcome is reported through callback.
        SdkQrCodeLauncher.requestServiceCode(serviceId, BwtQrCodeWebviewActivity.tag, callback);
    }

    private static void logSdk(String msg) {
        LogUtils.i("BwtSdkManager: " + msg);
    }

    /**
     * Static, so all bridge instances share it. It stays null until initScreenshot runs, and until
     * then start and stop do nothing.
     */
    private static ScreenshotManager screenshotManager;

    public void startScreenshotListener() {
        if (screenshotManager != null) {
            screenshotManager.startListen();
        }
    }

    private void notifyScreenShot(String imageUri) {
        // The notice payload is fixed text and does not depend on imageUri. It is sent with what
        // 11, so it reaches bwtNoticeToH5.
        NoticeH5Result h5Result = new NoticeH5Result("0003", "0000", "{screenshots:ok}");
        sendMessage(jsonConverter.toJson(h5Result), 11);
    }

    /**
     * Wraps status as {"status":n} in the notice's data field and sends it with what 13 to
     * bwtNoticeToH5.
     */
    public void notifyLocationStatus(int status){
        Map<String,Integer> data = new HashMap<>();
        data.put("status",status);
        NoticeH5Result h5Result = new NoticeH5Result("0010", "0000","0000",jsonConverter.toJson(data));
        sendMessage(jsonConverter.toJson(h5Result), 13);
    }

    /**
     * 用隐藏的WebView预加载页面
     */
    public void loadHiddenPage(Context context) {
        long now = System.currentTimeMillis();
        //节流处理
        if ((now - lastLoadTime) >= 1000) {
            lastLoadTime = System.currentTimeMillis();
            // context is used only when the hidden WebView is first created.
            if (hiddenWebView == null)
                hiddenWebView = new WebView(context);
            String qrCodeUrl = SdkConfig.getInstance().getQrCodeUrl();
            hiddenWebView.loadUrl(qrCodeUrl);
        }
    }

    public void notifyLocation(Location location) {
        boolean isSuccess = true;
        LocationResult locationResult = null;
        // A null location is still reported, with empty fields and result code "0001". Otherwise
        // latitude and longitude become decimal strings through string concatenation.
        if (location == null) {
            isSuccess = false;
            locationResult = new LocationResult("", "", "");
        } else {

            locationResult = new LocationResult(location.getLatitude() + "", location.getLongitude() + "", "");
        }
        String resultcode = isSuccess ? "0000" : "0001";
        NoticeH5Result h5Result = new NoticeH5Result("0005", resultcode, resultcode, jsonConverter.toJson(locationResult));
        sendMessage(jsonConverter.toJson(h5Result), 12);
    }


    /**
     * 处理用户授权
     */
    public void handleUserAuth(final AuthRequest authRequest) {
        if (authRequest == null) {
            return;
        }
        // Both function names are stored before the userId check, so the empty-userId error (what
        // 4) can reach the page's fail function.
        userName = authRequest.successCallback;
        userToken = authRequest.failCallback;

        final String userId = authRequest.userId;

        if (TextUtils.isEmpty(authRequest.userId)) {
            sendError("9999", "userId为空", 4);
            return;
        }
        userName = authRequest.successCallback;
        userToken = authRequest.failCallback;
        // One callback serves the request. Failure goes out as what 4 to the userToken function.
        // Success serializes the returned object to JSON and sends it as what 3 to the userName
        // function.
        FailCallback<Object> callback = new FailCallback<Object>() {
            @Override
            public void onFail(String code, String msg) {
                LogPrinter.print("BwtSdkManager", "-->getcode fail! " + code + " " + msg);
                sendError(code, msg, 4);
            }

            @Override
            public void onSuccess(Object service) {
                LogPrinter.print("BwtSdkManager", "-->getcode success ");
                sendMessage(jsonConverter.toJson(service), 3);
            }
        };

        Runnable authRequestS = () -> requestServiceCode(userId, callback);
        Runnable authRequestA = () -> requestAccessCode(authRequest, callback);
        // Results come back only through callback, never as a return value.
        authRequestA.run();


    }

    /**
     * 请求二维码
     */
    public void handleQrCodeRequest(QrCodeRequest qrCodeRequest) {
        logSdk("---getQrCodeEvent---" + JsonUtil.toJson(qrCodeRequest));
        if (qrCodeRequest == null) {
            return;
        }
        String userId = qrCodeRequest.userId;
        String cardId = qrCodeRequest.cardId;
        String serviceScope = qrCodeRequest.serviceScope;
        // The error and QR function names are stored before validation, so validation errors (what
        // 2) reach the page. Fields are checked in the order cardId, serviceScope, userId, and
        // only the first empty one is reported.
        qrCodeInfo = qrCodeRequest.errorCallback;
        qrCodeKey = qrCodeRequest.qrCodeCallback;
        if (TextUtils.isEmpty(qrCodeRequest.cardId)) {
            sendError("9999", "cardId为空", 2);
            return;
        }
        if (TextUtils.isEmpty(qrCodeRequest.serviceScope)) {
            sendError("9999", "serviceScope为空", 2);
            return;
        }
        if (TextUtils.isEmpty(qrCodeRequest.userId)) {
            sendError("9999", "userId为空", 2);
            return;
        }
        // On success, the QrCodeResult is serialized to JSON and sent as what 1; uiHandler parses
        // it back and renders it as image data.
        SdkManager.getInstance().requestQrCode(qrCodeRequest.userId, qrCodeRequest.cardId, qrCodeRequest.serviceScope, qrCodeRequest.bizParams, qrCodeRequest.extParams, new QrCallback() {
            @Override
            public void onFail(String code, String msg) {
                LogPrinter.print("BwtSdkManager", "-->getcode fail " + code + " " + msg);
                sendError(code, msg, 2);
            }

            @Override
            public void onSuccess(QrCodeResult result) {
                LogPrinter.print("BwtSdkManager", "-->getcode success ");
                sendMessage(jsonConverter.toJson(result), 1);
            }
        });
    }

    public void handleUserCheck(JsCallEvent openUserRequest) {
        if (openUserRequest == null) {
            return;
        }
        // Same pattern as the other handlers: success goes out as what 5 to openUserKey, errors as
        // what 6 to openUserInfo.
        openUserKey = openUserRequest.successCallback;
        openUserInfo = openUserRequest.failCallback;

        final String userId = openUserRequest.userId;
        if (TextUtils.isEmpty(openUserRequest.userId)) {
            sendError("9999", "userId为空", 6);
            return;
        }
        boolean isSdkAuth = AuthHelper.checkSdkAuthStatus(userId);
        // A user who is already authorized gets success at once, without calling authorize.
        if (isSdkAuth) {
            sendMessage("", 5);
            return;
        }
        SdkEntry.getInstance().authorize(userId, new AuthCallback() {
            @Override
            public void onFail(String code, String msg) {
                sendError(code, msg, 6);
            }

            @Override
            public void onSuccess() {
                sendMessage("", 5);
            }
        }, openUserRequest.activeId);
    }


    /**
     * Posting to uiHandler moves the JavaScript call onto the handler's looper thread, whatever
     * thread the SDK callback used. This matters because WebView methods must run on the UI
     * thread.
     */
    public void sendMessage(String result, int what) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = result;
        uiHandler.sendMessage(msg);
    }

    /**
     * Serializes code and msg as QrCodeError JSON, so every error payload has the same shape.
     */
    public void sendError(String code, String msg, int what) {
        QrCodeError error = new QrCodeError(code, msg);
        Message message = uiHandler.obtainMessage();
        message.what = what;
        message.obj = jsonConverter.toJson(error);
        uiHandler.sendMessage(message);
    }

    private static void logMethodCall(String functionName, String callbackParams) {
        // For example, ("cb", "x") logs "[method:cb]:x".
        final String logFormat = "[method:%s]:%s";
        logSdk(String.format(logFormat, functionName, callbackParams));
    }

    private static String buildJsCall(String methodName, String params) {
        final String jsFormat = "javascript:%s(%s)";
        return String.format(jsFormat, methodName, params);
    }

    public void stopScreenshotListener() {
        if (screenshotManager != null) {
            screenshotManager.stopListen();
        }
    }

    public void initScreenshot(final Context context) {
        screenshotManager = ScreenshotManager.getInstance(context);
        screenshotManager.setListener(path -> notifyScreenShot(path));
    }

    public void evaluateJs(String data, Object dataObj, String type) {
        // A null object becomes the literal argument null, so the page function is still called.
        String params = Checks.isNull(dataObj) ? "null" : dataObj.toString();
        logMethodCall(type, data + " -> " + dataObj);

        // data is the function name called in the page; type is used only for the log line.
        webView.loadUrl(jsCallFormatter.apply(data, params));

    }

    public void openUser(String token, String mobile) {
        // An empty token sends a what 10 failure notice without calling the SDK.
        if (!TextUtils.isEmpty(token)) {
            SdkEntry.getInstance().openUser(token, mobile, new OnOpenUserCallBack() {
                @Override
                public void onFail(String code, String msg) {
                    NoticeH5Result h5Result = new NoticeH5Result("0001", code, msg);
                    sendMessage(jsonConverter.toJson(h5Result), 10);
                }

                @Override
                public void onSuccess() {
                    NoticeH5Result h5Result = new NoticeH5Result("0001", "0000", "开通成功");
                    sendMessage(jsonConverter.toJson(h5Result), 9);
                }
            });
        } else {
            NoticeH5Result h5Result = new NoticeH5Result("0001", "0001", "开通失败，userId为空");
            sendMessage(jsonConverter.toJson(h5Result), 10);
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that runs this field initializer,
     * which is the thread that constructs the bridge.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no WebView, the reply is dropped.
            if (webView == null) {
                return;
            }
            switch (msg.what) {
                case 1:

                    // Round trip: what 1 carries QrCodeResult as JSON, which is parsed back here.
                    // It is encoded by BitmapEncoder using the WebView's context, wrapped as
                    // {"image_data":...} and passed to the qrCodeKey function.
                    String jsonData = Checks.isNull(msg.obj) ? "null" : msg.obj.toString();
                    QrCodeResult qrCodeResult = jsonConverter.fromJson(jsonData, QrCodeResult.class);


                    //将二维码结果编码为图片数据后回调H5
                    String data = BitmapEncoder.encode(qrCodeResult, webView.getContext());
                    String imageData = toImageJson(data);
                    evaluateJs(qrCodeKey, imageData, qrCodeKey);
                    break;
                // Cases 2 to 6 call the function names stored by the request handlers. Cases 7 and
                // up always call bwtNoticeToH5, and their label appears only in the log.
                case 2:
                    evaluateJs(qrCodeInfo, msg.obj, qrCodeInfo);
                    break;

                case 3:
                    evaluateJs(userName, msg.obj, userName);
                    break;
                case 4:
                    evaluateJs(userToken, msg.obj, userToken);
                    break;

                case 5:
                    evaluateJs(openUserKey, msg.obj, openUserKey);
                    break;
                case 6:
                    evaluateJs(openUserInfo, msg.obj, openUserInfo);
                    break;
                case 7:
                    evaluateJs("bwtNoticeToH5", msg.obj, "SDKAUTH_SUCCESS_NOTICE");
                    break;

                case 8:
                    evaluateJs("bwtNoticeToH5", msg.obj, "SDKAUTH_FAIL_NOTICE");
                    break;
                case 9:
                    evaluateJs("bwtNoticeToH5", msg.obj, "OPEN_USER_SUCCESS");
                    break;
                case 10:
                    evaluateJs("bwtNoticeToH5", msg.obj, "OPEN_USER_FAIL");
                    break;

                case 11:
                    evaluateJs("bwtNoticeToH5", msg.obj, "SCREEN_SHOT");
                    break;
                case 12:
                    evaluateJs("bwtNoticeToH5", msg.obj, "LOCATION_RESULT");
                    break;
                case 13:
                    evaluateJs("bwtNoticeToH5", msg.obj, "LOCATION_STATUS_RESULT");
                    break;
                case 20:
                    evaluateJs("bwtNoticeToH5", msg.obj, "QRCODEDDH");
                    break;
                case 21:
                    evaluateJs("bwtNoticeToH5", msg.obj, "QRCODEDDH_AUTH");
                    break;
                case 22:
                    evaluateJs("bwtNoticeToH5", msg.obj, "BLUETOOTHSTATECHANGE");
                    break;
                // Unknown what values are only logged; nothing reaches the page.
                default:
                    String result = Checks.isNull(msg.obj) ? "null" : msg.obj.toString();
                    logMethodCall("default", result);
                    break;

            }

        }
    };


    public void handleSessionAuth(String tokenId, String activeId) {
        // An empty tokenId sends a what 8 failure notice with code 9999.
        if (TextUtils.isEmpty(tokenId)) {
            NoticeH5Result h5Result = new NoticeH5Result("0002", "9999", "userid为空");
            sendMessage(jsonConverter.toJson(h5Result), 8);
            return;
        }
        // A final copy of tokenId that the anonymous AuthCallback uses in its logs and lookup.
        final String tempTokenId = tokenId;
        // When already authorized, the session is built at once from the third element of
        // queryAuthStatus. Otherwise authorize runs first, and onSuccess builds the same session
        // notice (what 7).
        boolean isSdkAuth = AuthHelper.checkSdkAuthStatus(tokenId);
        if (isSdkAuth) {//已经授权
            SessionRequest sessionRequest = new SessionRequest((String) AuthHelper.queryAuthStatus(tokenId).third, activeId);
            NoticeH5Result h5Result = new NoticeH5Result("0002", "0000", "获取会话授权成功", jsonConverter.toJson(sessionRequest));
            sendMessage(jsonConverter.toJson(h5Result), 7);
        } else {//未授权
            SdkEntry.getInstance().authorize(tokenId, new AuthCallback() {
                @Override
                public void onFail(String code, String msg) {
                    logMethodCall("getAccessId-fail", Checks.concat("userId:", tempTokenId, ", activeId:", activeId));
                    NoticeH5Result h5Result = new NoticeH5Result("0002", code, "获取会话授权失败");
                    sendMessage(jsonConverter.toJson(h5Result), 8);
                }

                @Override
                public void onSuccess() {
                    logMethodCall("getAccessId-success", Checks.concat("userId:", tempTokenId, ", activeId:", activeId));
                    SessionRequest sessionRequest = new SessionRequest((String) AuthHelper.queryAuthStatus(tempTokenId).third, activeId);
                    NoticeH5Result h5Result = new NoticeH5Result("0002", "0000", "获取会话授权成功", jsonConverter.toJson(sessionRequest));
                    sendMessage(jsonConverter.toJson(h5Result), 7);
                }
            }, activeId);
        }

    }
}
