/*
 * Bridges an H5 page running in an Android WebView to native code: each @JavascriptInterface
 * method is callable from the page's JavaScript, and Android runs these calls on a background
 * bridge thread, not the UI thread. Calls are handled in three ways: some compute and return a
 * value at once (network, Bluetooth, device data, stored entries, signatures, encrypted strings);
 * some act directly on the hosting Activity (finish, system screens, dialer, window flags posted
 * with runOnUiThread); and the rest wrap their arguments in an action object and pass it to the
 * ActionListener, which does the real work. The page can register a tag and a callback name that
 * the host reads back through getters, and the host stamps an id onto page events via
 * setCurrentId.
 */
package com.torderix.yisdk.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.torderix.lib.core.AccessIdProvider;
import com.torderix.lib.core.CacheManager;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.auth.helper.AuthStore;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.DeviceUtil;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.lib.core.common.json.JsonMap;
import com.torderix.ridecode.sdk.util.json.JsonParser;
import com.torderix.lib.core.common.json.JsonTreeParser;
import com.torderix.sdk.core.util.log.LogPrinter;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.sdk.core.util.AppUtils;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.sdk.core.util.StringUtils;
import com.torderix.lib.core.util.UserIdTransformer;
import com.torderix.yisdk.SdkConfig;
import com.torderix.yisdk.SdkEntry;
import com.torderix.yisdk.webview.common.ActionListener;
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

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one Activity and one listener; the listener can be swapped later, and each
 * method that dispatches an action checks it for null first, so with no listener those calls only
 * log.
 */
public class BwtJsObj {
    private static final String TAG = "Webview BwtJsObj";
    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";
    private String SP_SITE_DETAILS = "sp_site_details";
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";
    private static final String HP_CURRENT_LAT = "hp_current_lat";
    private static final String HP_CURRENT_LON = "hp_current_lon";
    public static final int REQ_CAODE_CASHIER_PAY = 1099;
    public static final int REQ_CODE_QR_SCAN = 1225; //二维码扫描请求码
    public static final int REQ_CAODE_PARKING_PAY = 1226;

    /**
     * Set by the host through setCurrentId and copied into each JsEvent built by
     * nativeCallWebView; it stays 0 until the host sets it.
     */
    private long mCurrentId;
    /**
     * Only used to serialize the small maps returned by getAppInfo, getDeviceInfo and getConstant.
     */
    private JsonParser mGson;

    /**
     * Filled in by the page through webViewSignUp and read by the host through getJsObjTag; null
     * until the page registers.
     */
    private String mJsObjTag;
    /**
     * JavaScript callback name the page registers with setNativeCallBack; native code reads it
     * back with getNativeCallBack, and it is null before registration.
     */
    private String mNativeCallBack;
    private String mRouterCallBack;

    /**
     * Used for intents, finish, window flags, the package name and device queries.
     */
    private Activity mActivity;
    /**
     * May be null or replaced at any time; methods read it at call time rather than caching it.
     */
    private ActionListener mWebviewCallback;

    /**
     * The activity must be non-null because methods such as closeWebView, nativeCallPhone and
     * getAppInfo use it without checking, whereas the listener may be null.
     */
    public BwtJsObj(Activity activity, ActionListener callback) {
        mActivity = activity;
        mWebviewCallback = callback;
        mGson = new JsonParser();
    }

    private static void log(String msg) {
        LogUtils.info("BwtJsObj: "+msg);
    }

    /**
     * Produces lines such as "BwtJsObj: [method:getNFCStatus]:1" through LogUtils.info.
     */
    private static void logwithMethodName(String methodName, String msg){
        log( String.format("[method:%s]:%s", methodName, msg));
    }

    public void setCurrentId(long currentId) {
        mCurrentId = currentId;
    }

    public String getRouterCallBack() {
        return mRouterCallBack;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy(){ }

    /**
     * The new listener applies from the next bridge call on, including runnables already handed
     * out by getAccessId, since they read the field when they run.
     */
    public void setWebviewCallback(ActionListener webviewCallback) {
        mWebviewCallback = webviewCallback;
    }

    public String getJsObjTag() {
        return mJsObjTag;
    }

    /**
     * 定位支持的城市列表, 并切换城市
     */
    @JavascriptInterface
    public void positionCity() {
        // Dispatches a bare ActionClose to the listener; no location or city data is read or
        // passed along.
        logwithMethodName("positionCity", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new ActionClose());
        }
    }

    /**
     * 若H5有修改标题的需求，则会调用此方法定制标题
     * @param title 标题
     */
    @JavascriptInterface
    @Deprecated
    public void setWebviewTitle(String title) {
        // The title is wrapped unchanged in an ActionMessage; how it is shown is left to the
        // listener.
        logwithMethodName("setWebviewTitle",title);
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new ActionMessage(title));
        }
    }

    /**
     * 定位服务当前定位状态
     */
    @JavascriptInterface
    public void getPositionStatus() {
        // Returns nothing to the page and only dispatches an ActionBack, so any answer has to
        // travel back through the listener.
        logwithMethodName("getPositionStatus", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new ActionBack());
        }
    }

    /**
     * @param metroUid 用户ID
     * @param payType 支付类型
     * @param type 类型
     * @param city 城市
     * @param merchinatId 商户id
     * @desc 付款码
     */
    @JavascriptInterface
    public void getDDHQrCode(String metroUid, String payType, String type, String city, String merchinatId, String validityTime, String afreshTime) {
        // validityTime and afreshTime are left out of this log line but are still passed into the
        // DdhQrCodeRequest.
        logwithMethodName("getDDHQrCode", Checks.concat("metroUid:",metroUid,
        ", payType:",payType,
        ", type:",type,
        ", city:", city,
        ", merchinatId:",merchinatId));

        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new DdhQrCodeRequest(metroUid, payType, type, city, merchinatId,validityTime,afreshTime));
        }
    }

    @JavascriptInterface
    public void sendDDHAuthInfo(String equipmentId) {
        // The cast to Object selects the Object overload of Checks.isNull; when it reports the id
        // as null the listener gets code "0001" and a failure text, otherwise "0000" and a success
        // text, and the id itself is passed along in both cases.
        String code = Checks.isNull((Object) equipmentId) ? "0001" :"0000";
        String msg = Checks.isNull((Object) equipmentId) ? "授权信息获取失败!" :"获取到授权信息";
        logwithMethodName("sendDDHAuthInfo", ""+equipmentId);
        logwithMethodName("sendDDHAuthInfo", Checks.concat("code:",code,", msg:",
                msg, ", authResult:", JsonUtil.format(equipmentId)));

        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new DdhContinueEvent(code, msg, equipmentId));
        }
    }
    /**
     * @desc 网络状态
     */
    @JavascriptInterface
    public int isNetWorkConnect() {
        // The page receives a number: 1 when NetworkUtils reports a connection, 0 otherwise.
        int result = NetworkUtils.isConnected(mActivity) ? 1 : 0;
        logwithMethodName("isNetWorkConnect",  ""+result);
        return result;
    }

    @JavascriptInterface
    public void closeWebView() {
        // Ends the hosting Activity directly, without going through the listener.
        mActivity.finish();
    }

    /**
     * @desc H5页面调用native凭证获取
     */

    @JavascriptInterface
    public void getQrCode(String serviceScope,String userId, String cardId, String cardAttribute,String cardType,  String successCallBack, String failCallBack) {

        // cardAttribute and cardType are missing from this structured log line but are printed by
        // the LogPrinter call that follows.
        logwithMethodName("getQrCode", Checks.concat("userId:",userId,
                ", cardId:",cardId,
                ", serviceScope:", serviceScope,
                ", successCallBack:", successCallBack,
                ", failCallBack:",failCallBack));

        LogPrinter.print(TAG, "getQrCode-->" + userId + " " + cardId + " " + serviceScope + " " + cardAttribute + " " + cardType);
        if (mWebviewCallback != null) {
            // The arguments go into QrCodeRequest in the same order they are declared; the success
            // and failure callback names travel as plain strings, and nothing is returned to the
            // page here.
            mWebviewCallback.onAction(new QrCodeRequest(serviceScope, userId, cardId, cardAttribute, cardType,successCallBack, failCallBack));
        }
    }

    @JavascriptInterface
    public void openSettingPage() {
        // The general settings screen opens only when Checks.isActivityValid accepts the activity;
        // otherwise the call does nothing beyond returning.
        if (Checks.isActivityValid(mActivity)) {
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @JavascriptInterface
    public void sessionAuth(String userId, String cityId, String successCallBack, String failCallBack) {
        // Uses the four-argument JsCallEvent that carries callback names; getAccessId builds the
        // two-argument form instead.
        logwithMethodName("sessionAuth", Checks.concat("userId:",userId,
                ", cityId:",cityId,
                ", successCallBack:", successCallBack,
                ", failCallBack:",failCallBack));

        LogPrinter.print(TAG, "getSdkAuth-->" + userId + " " + cityId);
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new JsCallEvent(userId, cityId, successCallBack, failCallBack));
        }
    }

    @JavascriptInterface
    public void sessionAuthInvalid() {
        logwithMethodName("sessionAuthInvalid", "");
        // Performs the same CacheManager clear as clearSDKCache; entries saved through
        // nativeSetStorage in DataStore are not affected.
        CacheManager.getInstance().clear();
    }

    /**
     * @desc 蓝牙状态
     */
    @JavascriptInterface
    public String getBluetoothStatus() {
        // Returned as the string "1" or "0", unlike isNetWorkConnect, which returns an int;
        // getNFCStatus follows the same string form.
        String result = LogUtils.isBluetoothEnabled() ? "1" : "0";
        logwithMethodName("getBluetoothStatus", result);
        return result;
    }

    /**
     * @desc NFC状态
     */
    @JavascriptInterface
    public String getNFCStatus() {
        String result = LogUtils.isNfcEnabled() ? "1" : "0";
        logwithMethodName("getNFCStatus", result);
        return result;
    }

    /**
     * @desc 获取支持的城市列表
     */
    @JavascriptInterface
    public void getCityList(String userId, String successCallBack, String failCallBack) {
        logwithMethodName("getCityList", Checks.concat("userId:",userId,
                ", successCallBack:", successCallBack,
                ", failCallBack:",failCallBack));

        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new AuthRequest(userId, successCallBack, failCallBack));
        }
    }

    /**
     * @desc 获取APP信息
     */
    @JavascriptInterface
    public String getAppInfo() {
        // Builds a three-key JSON object in which appVersion is a fixed literal, bundleId is the
        // package name, and appId comes from TempValueCache.getSlot3().
        Map<String, String> map = new HashMap<>();
        map.put("appVersion", "0200");
        map.put("bundleId", mActivity.getPackageName());
        map.put("appId", TempValueCache.getSlot3());
        // The map is serialized once for the log and again for the return value; because it is a
        // HashMap, key order in the JSON text is not fixed.
        logwithMethodName("getAppInfo", mGson.toJson(map));
        return mGson.toJson(map);
    }

    /**
     * @desc 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        // systemVersion is the numeric API level as a string, for example "29" on an API 29
        // device, not the release name.
        map.put("sdkVersion", "2.0.0");
        map.put("deviceType", "Android");
        map.put("systemVersion", "" + Build.VERSION.SDK_INT);
        map.put("deviceId", DeviceUtil.getUniqueId(mActivity));
        map.put("bundleId", mActivity.getPackageName());
        logwithMethodName("getDeviceInfo", mGson.toJson(map));
        return mGson.toJson(map);
    }

    /**
     * @desc 获取设备ID
     */
    @JavascriptInterface
    public String getDeviceId() {
        // Comes from AppUtils.getDeviceId, while the deviceId key in getDeviceInfo is filled from
        // DeviceUtil.getUniqueId.
        String result = AppUtils.getDeviceId(mActivity);
        logwithMethodName("getDeviceId", result);
        return result;
    }

    /**
     * @desc 给H5传送城市信息
     */
    @JavascriptInterface
    public String getCityInfo() {
        logwithMethodName("getCityInfo", "Not Implemented method");
        return null;
    }

    /**
     * @desc 获取点位信息
     */
    @JavascriptInterface
    @Deprecated
    public void getCoordinates() {
        // Dispatches the same plain ActionClose as positionCity.
        logwithMethodName("getCoordinates", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new ActionClose());
        }
    }

    /**
     * @desc 扫一扫
     */
    @JavascriptInterface
    public void nativeScan(String currentLocation, String value) {
        logwithMethodName("nativeScan", "Not Implemented method");
    }

    /**
     * @desc Session授权信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        logwithMethodName("getUserInfo", "Not Implemented method");
        return null;
    }

    /**
     * @desc 渠道信息
     */
    @JavascriptInterface
    public String getConstant() {
        Map<String, String> map = new HashMap<>();
        // Exposes the H5 platform server configured in SdkConfig under the key "H5PlatFormServer",
        // as in {"H5PlatFormServer":"<configured value>"}.
        map.put("H5PlatFormServer", SdkConfig.getInstance().getH5PlatformServer());
        String result = mGson.toJson(map);
        logwithMethodName("getConstant", result);
        return result;
    }
    /**
     * @desc 亮度最大化
     */
    @JavascriptInterface
    public void lightMaximum() {
        logwithMethodName("lightMaximum", "");
        final int lightness = 255;
        // Window changes must run on the UI thread, so the brightness change is posted there
        // instead of running on the bridge thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenBrightness.set(mActivity, lightness);
            }
        });
    }

    /**
     * @desc 亮度恢复
     */
    @JavascriptInterface
    public void lightRestore() {
        logwithMethodName("lightRestore", "");
        // Brightness is not changed here; the method only dispatches an ActionReload to the
        // listener.
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new ActionReload());
        }
    }

    /**
     * @desc 调用原生方法拨打电话
     */
    @JavascriptInterface
    public void nativeCallPhone(String phoneNum) {
        logwithMethodName("nativeCallPhone", phoneNum);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; for
        // example "123" becomes the URI tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void nativeSelectPic(String currentLocation, String value) {
        logwithMethodName("nativeSelectPic", "Not Implemented method");
    }

    @JavascriptInterface
    public boolean nativeVerifySign(String token) {
        logwithMethodName("nativeVerifySign", "Not Implemented method");
        return false;
    }

    /**
     * @desc 存储
     */
    @JavascriptInterface
    public void nativeSetStorage(String keyAndValue) {
        logwithMethodName("nativeSetStorage", keyAndValue);
        // Expects a JSON object such as {"key":"a","value":"b"}, which stores "b" under "a"; the
        // method returns early when asObject yields null, and an empty key causes nothing to be
        // stored.
        JsonMap mJson = new JsonTreeParser().parse(keyAndValue).asObject();
        if (mJson == null) {
            return;
        }
        String key = mJson.get("key").asString();
        String value = mJson.get("value").asString();
        if (!TextUtils.isEmpty(key)) {
            DataStore.saveH5Entry(key, value);
        }
    }

    /**
     * @desc 获取
     */
    @JavascriptInterface
    public String nativeGetStorage(String key) {
        // Starts from "" so that a null or empty key returns "" without reading DataStore;
        // otherwise the page gets whatever DataStore.getH5Entry returns.
        String value = "";
        if (!TextUtils.isEmpty(key)) {
            value = DataStore.getH5Entry(key);
        }
        logwithMethodName("nativeGetStorage", String.format(" {key:%s, value:%s}", key, value));
        return value;
    }

    /**
     * @desc 清除缓存
     */
    @JavascriptInterface
    public void clearSDKCache() {
        logwithMethodName("clearSDKCache", "");
        CacheManager.getInstance().clear();
    }


    @JavascriptInterface
    public void webViewSignUp(String tag) {
        LogPrinter.print(TAG, "webViewSignUp-->tag " + tag);
        // A later call overwrites the earlier tag; only the most recent one is kept.
        mJsObjTag = tag;
    }

    @JavascriptInterface
    public void clearNativeStorage() {
        logwithMethodName("clearNativeStorage", "");
        // Removes the entries written through nativeSetStorage, and leaves the CacheManager data
        // cleared by clearSDKCache untouched.
        DataStore.clearH5Entries();
    }

    public String getNativeCallBack() {
        return mNativeCallBack;
    }

    @JavascriptInterface
    public void setNativeCallBack(String nativeCallBack) {
        LogPrinter.print(TAG, "setNativeCallBack--> " + nativeCallBack);
        // Overwrites any callback name registered earlier; the host sees the new name on its next
        // getNativeCallBack call.
        this.mNativeCallBack = nativeCallBack;
    }

    @JavascriptInterface
    public void nativeCallWebView(String jsonParams) {
        LogPrinter.print(TAG, "nativeCallWebView-->json " + jsonParams);
        // Expects {"tag":...,"functionName":...,"params":...}; the three strings together with
        // mCurrentId make up the JsEvent.
        JsonMap mad = new JsonTreeParser().parse(jsonParams).asObject();
        if (mad == null) {
            return;
        }
        String tag = mad.get("tag").asString();
        String functionName = mad.get("functionName").asString();
        String params = mad.get("params").asString();
        JsEvent event = new JsEvent(tag,functionName,params,mCurrentId);
        // Parsing happens before this check, so with no listener the event is built and then
        // thrown away.
        if(mWebviewCallback==null){
            return;
        }
        mWebviewCallback.onAction(event);
    }

    @JavascriptInterface
    public void setHeaderBtn(String title,String functionName,String params){
        logwithMethodName("setHeaderBtn", Checks.concat("btnText:",title,
                ",functionName:", functionName,
                ",params:", params));

        Logger.debug("-->setHeaderBtn:"+title+" "+functionName+" "+params);
        if (mWebviewCallback != null) {
            mWebviewCallback.onAction(new TopBarRightEvent(title,functionName,params));
        }
    }

    @JavascriptInterface
    public void setHeaderRightImageBtn(String url,String functionName,String params){
        logwithMethodName("setHeaderRightImageBtn", Checks.concat("imageUrl:",url,
                ",functionName:", functionName,
                ",params:", params));

        Logger.debug("-->setHeaderBtn:"+url+" "+functionName+" "+params);
        if (mWebviewCallback != null) {
            // Reuses TopBarRightEvent with an empty title and the image URL as the fourth
            // argument; the debug line above is labelled setHeaderBtn like the text-button
            // version.
            mWebviewCallback.onAction(new TopBarRightEvent("",functionName,params,url));
        }
    }

    /**
     * 发送日志到native
     */
    @JavascriptInterface
    public void writeLogToNative(String level, String messag){
        // The page's level only appears inside the message text; every entry goes through
        // LogUtils.info whatever level the page sends.
        logwithMethodName("writeLogToNative", Checks.concat("level:",level,
                ", msg:",messag));
    }

    @JavascriptInterface
    public void openUrlInThirdParty(String url){
        LogPrinter.print(TAG, "openUrlInThirdParty-->url " + url);
        // A null or empty URL is ignored; any other value is passed to AppUtils.openUrl unchanged.
        if (!TextUtils.isEmpty(url)){
            AppUtils.openUrl(mActivity,url);
        }
    }

    /**
     * H5跳转系统页面
     */
    @JavascriptInterface
    public void openSysPage(String jsonParams){
        LogPrinter.print(TAG, "openSysPage-->json " + jsonParams);
        // Reads pageCode from JSON such as {"pageCode":"wifi"}, which leads to openWifiSetting;
        // the method returns when the parse yields null or the code is empty.
        JsonMap objd =  new JsonTreeParser().parse(jsonParams).asObject();
        if (objd == null) {
            return;
        }
        String pageType = objd.get("pageCode").asString();
        if (TextUtils.isEmpty(pageType)){
            return;
        }
        // "setting" opens the general settings screen, "wifi" opens the Wi-Fi screen, while
        // "health" and any unknown code do nothing.
        switch (pageType){
            case "setting":
                Intent wifi = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(wifi);
                break;
            case "wifi":
                openWifiSetting(mActivity);
                break;
            case "health":
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void openWifiSetting(Activity activity){
        // Above API 14 it tries the Wi-Fi settings action and falls back to general settings if
        // starting it throws; at lower levels it targets the settings app's WirelessSettings
        // component explicitly, with request code 0.
        if (android.os.Build.VERSION.SDK_INT > 14) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);//进入无线网络配置界面
            } catch (Exception e) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } else { // < 4.0
            Intent intent = new Intent("/");
            ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivityForResult(intent,0);
        }
    }

    /**
     * @desc 屏幕常亮
     */
    @JavascriptInterface
    public void setScreenAlwaysLight(String lightup) {
        logwithMethodName("setScreenAlwaysLight",  lightup);
        // Null or empty input is ignored; a non-numeric string such as "on" makes Integer.parseInt
        // throw NumberFormatException on the bridge thread.
        if(TextUtils.isEmpty(lightup)){
            return;
        }
        // Exactly 1 adds FLAG_KEEP_SCREEN_ON; any other integer, such as 0 or 2, clears it, and
        // both changes are posted to the UI thread.
        if(Integer.parseInt(lightup)==1){
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }else{
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    @JavascriptInterface
    public String getPublicSecret(String memberId) {
        // The Supplier runs immediately through get(); it returns "" when AuthStore has no session
        // for memberId or the session's public key is empty, otherwise the key itself.
        String result = ((FunctionalTypes.Supplier<String>) () ->{
                SdkAuth session = AuthStore.getInstance().getSession(memberId);
                if(Checks.isNull(session)){
                    return "";
                }
                String publicSecret = session.getPublicKey();
                if (StringUtils.isEmpty(publicSecret)) {
                    return "";
                }
                return publicSecret;
        }).get();

        logwithMethodName("getPublicSecret", "userId:"+memberId+",return  result: "+result);

        return result;
    }

    @JavascriptInterface
    public String encryptRandom(String memberId,String random) {
        // The BiFunction is applied at once to (memberId, random); its QrRuleResult keeps the
        // output in first and a reason text in second, and each failure path puts "" in first, so
        // the page receives "" on any failure.
        QrRuleResult<String, String> qrRuleResult = ((FunctionalTypes.BiFunction<String, String, QrRuleResult<String, String>>) (id, data) ->{
            if (!Checks.allNotNull(new  String [] {id, data})) {
                return new QrRuleResult<>("","request params is null");
            }

            SdkAuth session = AuthStore.getInstance().getSession(id);
            if(Checks.isNull(session)){
                return new QrRuleResult<>("","this user's SessionAuthResult  is null");
            }

            String publicSecret = session.getPublicKey();
            if (StringUtils.isEmpty(publicSecret)) {
                return new QrRuleResult<>("","this user's SessionAuthResult -- publickey   is null");
            }

            // RSA-encrypts the page's random string with the public key from the user's session,
            // so this works only after AuthStore holds a session for that member.
            String encryptData = RsaUtil.encrypt(data,publicSecret);
            return new QrRuleResult<>(encryptData,"encryptRandom success!");
        }).apply(memberId,random);

        // the plain random value is not written to the log
        logwithMethodName("encryptRandom", Checks.concat("userId:",memberId,
                ", originStr:","***",
                ", result:",qrRuleResult.first,
                ",reason:",qrRuleResult .second));
        return qrRuleResult.first;
    }

    @JavascriptInterface
    public String getAccessId(String memberId,String param) {
        logwithMethodName("getAccessId", Checks.concat("userId:",memberId,
                ", activeId:",param));

        // The runnable is not run here; AccessIdProvider receives it together with memberId, and
        // when run it reads the listener at that moment and sends the two-argument JsCallEvent.
        Runnable auth = () -> {
            if (mWebviewCallback != null) {
                logwithMethodName("getAccessId-do-Callback", Checks.concat("userId:",memberId,
                        ", activeId:",param));
                mWebviewCallback.onAction(new JsCallEvent(memberId,param));
            }
        };
        // The page gets back whatever string AccessIdProvider returns for this member.
        return AccessIdProvider.getInstance().getAccessId(memberId,auth);
    }

    @JavascriptInterface
    public String cgyxSign(String merchantNo, String bodyStr, String timeStamp, String nonceStr, String version, String sgnSeq, String sgnRemark, String random) {
        logwithMethodName("cgyxSign", Checks.concat("userId:",merchantNo,
                ", bodyStr:",bodyStr,
                ", timestamp:", timeStamp,
                ", nonce:", nonceStr,
                ", version:",version,
                ", sequence:",sgnSeq,
                ", signType:", sgnRemark,
                ", random:",random));
        // Passes all eight arguments to SdkEntry.sign in the same order; the result is logged and
        // returned unchanged.
        String result = SdkEntry.getInstance().sign(merchantNo,bodyStr,timeStamp, nonceStr, version, sgnSeq, sgnRemark, random);
        logwithMethodName("cgyxSign-result:", result);
        return result;
    }

    @JavascriptInterface
    public String cgyxSignWithPlatFormPublicKey(String merchantNo, String bodyStr, String timeStamp, String nonceStr, String version, String sgnSeq, String sgnRemark, String random) {
        logwithMethodName("cgyxSignWithPlatFormPublicKey", Checks.concat("userId:",merchantNo,
                ", bodyStr:",bodyStr,
                ", timestamp:", timeStamp,
                ", nonce:", nonceStr,
                ", version:",version,
                ", sequence:",sgnSeq,
                ", signType:", sgnRemark,
                ", random:",random));
        // Identical to cgyxSign except for calling signWithPlatformPublicKey; both log under the
        // label "cgyxSign-result:".
        String result = SdkEntry.getInstance().signWithPlatformPublicKey(merchantNo,bodyStr,timeStamp, nonceStr, version, sgnSeq, sgnRemark, random);
        logwithMethodName("cgyxSign-result:", result);
        return result;
    }

    /**
     * 验证签名
     * @return 1 验证通过, 0 验证失败
     */
    @JavascriptInterface
    public int cgyxVerify(String merchantNo, String bodyStr,String timeStamp,String nonceStr, String version, String sgnSeq, String signature){
        // Takes seven arguments, with the signature in last place, and maps SdkEntry.verify's
        // boolean to 1 for true and 0 for false.
        boolean flag = SdkEntry.getInstance().verify(merchantNo,bodyStr,timeStamp, nonceStr, version, sgnSeq, signature);
        int i =  flag ? 1:0;
        logwithMethodName("cgyxVerify", ""+i);
        return i;
    }

    /**
     * 写入本地H5用户信息
     */
    @JavascriptInterface
    public void openForCreateUser(String userId) {
        logwithMethodName("openForCreateUser", userId);
        if (mWebviewCallback != null) {
            // The one-argument form passes "" as the open city id, which gives the same
            // ActionParams the two-argument form builds when openCityId is "".
            mWebviewCallback.onAction(new ActionParams(userId, ""));
        }
    }

    @JavascriptInterface
    public void openForCreateUser(String userId, String openCityId) {
        logwithMethodName("openForCreateUser V2", Checks.concat("userId:",userId,
                ", openCityId:",openCityId));
        if (mWebviewCallback != null) {
            // Forwards both values unchanged in ActionParams; there is no check here on userId or
            // openCityId.
            mWebviewCallback.onAction(new ActionParams(userId, openCityId));
        }
    }

    @JavascriptInterface
    public void transformUserId(String memberId, String userId) {
        logwithMethodName("transformUserId", Checks.concat("memberId:",memberId,
                ", userId:",userId));
        UserIdTransformer.getInstance().transform(memberId,userId);
    }

    @JavascriptInterface
    public String rsaEncryptByPublicKey(String srcData) {
        // Encrypts with the key held in TempValueCache.getSlot2() rather than a per-user session
        // key as encryptRandom uses, so no memberId is needed.
        String encryptData = RsaUtil.encrypt(srcData,TempValueCache.getSlot2());
        logwithMethodName("rsaEncryptByPublicKey", encryptData);
        return  encryptData;
    }

    @JavascriptInterface
    public void openNewWebview(String url) {
        logwithMethodName("openNewWebview", url);
        if (!TextUtils.isEmpty(url)) {
            // Starts a new BwtQrCodeWebviewActivity carrying the URL in the "url" extra and 1 in
            // the "action" extra; a null or empty URL starts nothing.
            Intent intent = new Intent(this.mActivity, BwtQrCodeWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            mActivity.startActivity(intent);
        }
    }

}
