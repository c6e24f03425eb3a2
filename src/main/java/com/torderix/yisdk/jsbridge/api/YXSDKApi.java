/*
 * Exposes native device, storage, signing, QR code, screen and navigation operations to page
 * scripts through static @JsMethod methods. Each method receives the hosting WebContainer, the
 * WebView, a JSON parameter object and an ApiCallback. Most methods read string fields with
 * optString, which gives an empty string for a missing key, and then call SDK singletons or
 * Android APIs. They answer through callback.success or callback.fail, and failData packs service
 * errors into JSON with resultCode and resultMsg. Some methods answer later from asynchronous SDK
 * callbacks, and some only register the callback on the host BwtYXHybirdActivity and leave the
 * reply to it. The one piece of mutable shared state is the saved screen brightness: lightMaximum
 * writes it and lightRestore reads it.
 */
package com.torderix.yisdk.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torderix.sdk.core.SdkManager;
import com.torderix.sdk.core.access.AccessCache;
import com.torderix.sdk.core.callback.AccessCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.auth.helper.AuthStore;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.DeviceUtil;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.core.common.tool.LocationManager;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.sdk.core.tools.entity.AccessResult;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.sdk.core.util.AppUtils;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.sdk.core.util.NetworkUtil;
import com.torderix.sdk.core.util.ScreenBrightness;
import com.torderix.sdk.core.util.StringUtils;
import com.torderix.sdk.core.util.UserIdMapper;
import com.torderix.yisdk.SdkConfig;
import com.torderix.yisdk.SdkEntry;
import com.torderix.yisdk.b.api.SdkQrCodeLauncher;
import com.torderix.yisdk.cashier.CashierApi;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.UQrCodeRes;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.util.ParamChecker;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.webview.WebViewBridge;
import com.torderix.yisdk.webview.common.entity.LocationResult;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every bridge method is static, and the only mutable field is shared by
 * all containers in the process.
 */
public class YXSDKApi {
  private static final String MODULE_NAME = "yxsdk";
  /**
   * Brightness saved by lightMaximum and reapplied by lightRestore. It is static, so one value is
   * shared by every page and activity. It starts at 255, so a restore with no earlier maximize
   * sets full brightness.
   */
  private static int sScreenBrightness = 255;

  /**
   * Returns the fixed module name "yxsdk".
   */
  public static String getModuleName() {
    return MODULE_NAME;
  }

  /**
   * Reports network connectivity for the host activity under key connect as "1" or "0"; for
   * example, a connected device yields {connect: "1"}.
   */
  @JsMethod
  public static void isNetWorkConnect(final WebContainer webContainer, WebView webView, JSONObject params, ApiCallback callback) {
    ParamChecker.checkParams(params);
    boolean connected = NetworkUtil.isConnected(webContainer.getActivity());
    Map<String, String> map = new HashMap<>();
    map.put("connect", "" + (connected ? 1 : 0));
    callback.success(map);
  }

  /**
   * Returns the access app id for memberId. It answers at once from AccessCache when the cached
   * result is valid, and otherwise fetches the id first; an empty memberId fails before either
   * path.
   */
  @JsMethod
  public static void getAccessId(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    final String memberId = params.optString("memberId");
    if (Checks.isAnyEmpty(memberId)) {
      callback.fail("参数为空!");
      return;
    }
    //已授权 直接返回
    AccessResult accessResult = AccessCache.getAccessResult(memberId);
    if ((Boolean) accessResult.valid) {
      Map<String, String> map = new HashMap<>();
      map.put("accessAppId", accessResult.accessAppId);
      callback.success(map);
      return;
    }
    SdkEntry.getInstance().fetchAccessId(memberId, new AccessCallback() {
      @Override
      public void onSuccess() {
        Map<String, String> map = new HashMap<>();
        // After fetchAccessId reports success, the id is read again from AccessCache rather than
        // taken from the callback.
        map.put("accessAppId", AccessCache.getAccessResult(memberId).accessAppId);
        callback.success(map);
      }

      @Override
      public void onFail(String resultCode, String resultMsg) {
        // A service error is returned as the JSON string built by failData.
        callback.fail(failData(resultCode, resultMsg));
      }
    }, "Hybrid-getAccessId");
  }

  /**
   * Signs the request fields with SdkEntry's platform-public-key variant, reading the member id
   * from key userId; cgyxSign reads it from memberId instead. No field is validated, so a missing
   * key reaches the signer as an empty string, and whatever comes back is returned under
   * signature.
   */
  @JsMethod
  public static void cgyxSignWithPlatFormPublicKey(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("userId");
    String bodyStr = params.optString("bodyStr");
    String timestamp = params.optString("timestamp");
    String nonceStr = params.optString("nonce");
    String random = params.optString("random");
    String versionType = params.optString("version");
    String seqCode = params.optString("sequence");
    String signType = params.optString("SignType");
    String sign = SdkEntry.getInstance().signWithPlatformPublicKey(memberId, bodyStr, timestamp, nonceStr, versionType, seqCode, signType, random);
    Map<String, String> map = new HashMap<>();
    map.put("signature", sign);
    callback.success(map);
  }

  /**
   * Uses the same field set as cgyxSignWithPlatFormPublicKey but reads the member id from memberId
   * and calls SdkEntry.sign; random is passed as the last argument in both methods.
   */
  @JsMethod
  public static void cgyxSign(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("memberId");
    String bodyStr = params.optString("bodyStr");
    String timestamp = params.optString("timestamp");
    String nonceStr = params.optString("nonce");
    String random = params.optString("random");
    String versionType = params.optString("version");
    String seqCode = params.optString("sequence");
    String signType = params.optString("SignType");
    String sign = SdkEntry.getInstance().sign(memberId, bodyStr, timestamp, nonceStr, versionType, seqCode, signType, random);
    Map<String, String> map = new HashMap<>();
    map.put("signature", sign);
    callback.success(map);
  }

  /**
   * Checks signature against the other fields and maps the result to verify "1" or "0". A failed
   * verification is still delivered through success, so the page has to test the value.
   */
  @JsMethod
  public static void cgyxVerify(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("userId");
    String bodyStr = params.optString("bodyStr");
    String timestamp = params.optString("timestamp");
    String nonceStr = params.optString("nonce");
    String sign = params.optString("signature");
    String versionType = params.optString("version");
    String seqCode = params.optString("sequence");
    boolean result = SdkEntry.getInstance().verify(memberId, bodyStr, timestamp, nonceStr, versionType, seqCode, sign);
    Map<String, String> map = new HashMap<>();
    map.put("verify", "" + (result ? 1 : 0));
    callback.success(map);
  }

  /**
   * Stores a page key/value pair through DataStore without checking for empty values;
   * nativeGetStorage reads the pair back and clearNativeStorage wipes it.
   */
  @JsMethod
  public static void nativeSetStorage(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String key = params.optString("key");
    String value = params.optString("value");
    DataStore.saveH5Entry(key, value);
    callback.success();
  }

  @JsMethod
  public static void takeScreenshot(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
  }

  /**
   * Encrypts str with RsaUtil, using the key held in TempValueCache slot 2. An empty input fails
   * before encryption runs, and an empty result is reported through fail instead of success.
   */
  @JsMethod
  public static void rsaEncryptByPublicKey(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String str = params.optString("str");
    if (Checks.isAnyEmpty(str)) {
      callback.fail("参数为空!");
      return;
    }
    String encrypt = RsaUtil.encrypt(str, TempValueCache.getSlot2());
    if (Checks.isAnyEmpty(encrypt)) {
      callback.fail(encrypt);
    } else {
      Map<String, String> map = new HashMap<>();
      map.put("encrypt", encrypt);
      callback.success(map);
    }
  }

  /**
   * Fetches the city list for memberId together with the value of key phone, and both are
   * required. On success the list is serialized to JSON and returned as the single string field
   * result.
   */
  @JsMethod
  public static void getCityList(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("memberId");
    String token = params.optString("phone");
    if (Checks.isAnyEmpty(new String[]{memberId, token})) {
      callback.fail("参数为空!");
      return;
    }
    SdkQrCodeLauncher.fetchCityList(memberId, token, new FailCallback<List<Object>>() {

      @Override
      public void onFail(String s, String s1) {
        callback.fail(failData(s, s1));
      }

      @Override
      public void onSuccess(List<Object> objects) {
        Map<String, String> map = new HashMap<>();
        map.put("result", JsonUtil.toJson(objects));
        callback.success(map);
      }
    });
  }

  /**
   * Encrypts originStr with the RSA public key from the session that AuthStore holds for userId;
   * both inputs must be non-empty.
   */
  @JsMethod
  public static void encryptRandom(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("userId");
    String originStr = params.optString("originStr");
    if (Checks.isAnyEmpty(new String[]{memberId, originStr})) {
      callback.fail("参数为空!");
      return;
    }
    // The inline function returns a QrRuleResult whose first value is the ciphertext or an empty
    // string and whose second value is a status message. Each failing check (empty input, no
    // session, no public key) returns an empty first value with its own message.
    QrRuleResult result = ((FunctionalTypes.Function2<String, String, QrRuleResult>) (r1, r2) -> {
      if (!Checks.isAllNotEmpty(new String[]{r1, r2})) {
        return new QrRuleResult<>("", "request params is null");
      }
      SdkAuth authResult = AuthStore.getInstance().getSession(r1);
      if (Checks.isNull(authResult)) {
        return new QrRuleResult<>("", "this user's SessionAuthResult  is null");
      }
      String publicKey = authResult.getPublicKey();
      if (StringUtils.isEmpty(publicKey)) {
        return new QrRuleResult<>("", "this user's SessionAuthResult -- publickey   is null");
      }
      return new QrRuleResult<>(RsaUtil.encrypt(originStr, publicKey), "encryptRandom success!");
    }).apply(memberId, originStr);

    // An empty first value means failure, and second becomes the failure text; for example, a user
    // with no stored session fails with the session-is-null message.
    if (Checks.isAnyEmpty((String) result.first)) {
      callback.fail((String) result.second);
    } else {
      Map<String, String> map = new HashMap<>();
      map.put("encryptRandom", (String) result.first);
      callback.success(map);
    }
  }

  /**
   * Reports a fixed sdkVersion "2.0.0" and deviceType "Android", the API level as a string (for
   * example "30" on an API 30 device), the device number and the host package name. The map is
   * logged before the reply.
   */
  @JsMethod
  public static void getDeviceInfo(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    Map<String, String> map = new HashMap<>();
    map.put("sdkVersion", "2.0.0");
    map.put("deviceType", "Android");
    map.put("systemVersion", Build.VERSION.SDK_INT + "");
    map.put("deviceId", DeviceUtil.getDeviceNumber(webContainer.getActivity()));
    map.put("bundleId", webContainer.getActivity().getPackageName());
    logwithMethodName("getDeviceInfo", JsonUtil.toJson(map));
    callback.success(map);
  }

  /**
   * Takes the id from AppUtils.getDeviceId, which is a different source from the DeviceUtil value
   * that getDeviceInfo returns as deviceId.
   */
  @JsMethod
  public static void getDeviceId(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String deviceId = AppUtils.getDeviceId(webContainer.getActivity());
    Map<String, String> map = new HashMap<>();
    map.put("deviceId", deviceId);
    callback.success(map);
  }


  /**
   * appVersion is the fixed string "0200", and appId comes from TempValueCache slot 3.
   */
  @JsMethod
  public static void getAppInfo(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    Map<String, String> map = new HashMap<>();
    map.put("appVersion", "0200");
    map.put("bundleId", webContainer.getActivity().getPackageName());
    map.put("appId", TempValueCache.getSlot3());
    callback.success(map);
  }

  /**
   * Unlike most methods, this one replies with a JSON string built from the map rather than with
   * the map itself.
   */
  @JsMethod
  public static void getConstant(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    Map<String, String> map = new HashMap<>();
    map.put("H5PlatFormServer", SdkConfig.getInstance().getPlatformServer());
    callback.success(JsonUtil.toJson(map));
  }

  /**
   * Binds memberId to the value of key userId in UserIdMapper without checking either for
   * emptiness, then reports success.
   */
  @JsMethod
  public static void transformUserId(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("memberId");
    String cityCode = params.optString("userId");
    UserIdMapper.getInstance().bind(memberId, cityCode);
    callback.success();
  }

  /**
   * Finishes the host activity without calling the callback.
   */
  @JsMethod
  public static void closeWebView(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    webContainer.getActivity().finish();
  }

  /**
   * Opens a user for memberId with the value of key cityId, and both must be non-empty. The SDK
   * result arrives asynchronously, and its errors go through failData.
   */
  @JsMethod
  public static void openForCreateUser(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("memberId");
    String token = params.optString("cityId");
    if (Checks.isAnyEmpty(new String[]{memberId, token})) {
      callback.fail("参数为空!");
      return;
    }
    SdkEntry.getInstance().openUser(memberId, token, new OnOpenUserCallBack() {
      @Override
      public void onFail(String resultCode, String resultMsg) {
        callback.fail(failData(resultCode, resultMsg));
      }

      @Override
      public void onSuccess() {
        callback.success();
      }
    });
  }

  /**
   * native实现（跳转新的h5）
   */
  @JsMethod
  public static void openNewWebview(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    // A missing or empty url skips the launch, but the call still reports success. The launched
    // activity receives the url and an action extra of 1.
    ParamChecker.checkParams(params);
    String url = params.optString("url");
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(webContainer.getActivity(), BwtYXHybirdActivity.class);
      intent.putExtra("url", url);
      intent.putExtra("action", 1);
      webContainer.getActivity().startActivity(intent);
    }
    callback.success();
  }

  /**
   * native实现（跳转旧的h5）
   */
  @JsMethod
  public static void openOldWebview(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    // Same as openNewWebview, except that the target activity is BwtQrCodeWebviewActivity.
    ParamChecker.checkParams(params);
    String url = params.optString("url");
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(webContainer.getActivity(), BwtQrCodeWebviewActivity.class);
      intent.putExtra("url", url);
      intent.putExtra("action", 1);
      webContainer.getActivity().startActivity(intent);
    }
    callback.success();
  }

  /**
   * Requests a QR code using userId, cardId and serviceScope, all of which are required; the two
   * remaining request arguments are passed as empty strings.
   */
  @JsMethod
  public static void getQrCode(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String memberId = params.optString("userId");
    String token = params.optString("cardId");
    String cityCode = params.optString("serviceScope");
    if (Checks.isAnyEmpty(memberId, token, cityCode)) {
      callback.fail("参数为空!");
      return;
    }
    SdkManager.getInstance().requestQrCode(memberId, token, cityCode, "", "", new QrCallback() {
      @Override
      public void onSuccess(QrCodeResult data) {
        // The QR result is rendered to a bitmap with the activity as context, then wrapped as
        // image JSON, which is sent as a string.
        String jsonData = WebViewBridge.toImageJson(BitmapEncoder.encode(data, webContainer.getActivity()));
        callback.success(jsonData);
      }

      @Override
      public void onFail(String errorCode, String errorMsg) {
        callback.fail(failData(errorCode, errorMsg));
      }
    });
  }

  /**
   * Packs a service error into JSON. For example, code "E01" and message "timeout" give an object
   * holding resultCode "E01" and resultMsg "timeout".
   */
  private static String failData(String resultCode, String resultMsg) {
    Map<String, String> map = new HashMap<>();
    map.put("resultCode", resultCode);
    map.put("resultMsg", resultMsg);
    return JsonUtil.toJson(map);
  }

  /**
   * Clears the page entries that DataStore keeps for saveH5Entry, then reports success.
   */
  @JsMethod
  public static void clearNativeStorage(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    DataStore.clearH5Entries();
    callback.success();
  }

  /**
   * Asks SdkManager to clear its cache and reports success right after that call.
   */
  @JsMethod
  public static void clearSDKCache(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    SdkManager.getInstance().clearCache();
    callback.success();
  }


  /**
   * Opens the system Settings screen and replies success immediately.
   */
  @JsMethod
  public static void openSettingPage(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    Intent intent = new Intent(Settings.ACTION_SETTINGS);
    webContainer.getActivity().startActivity(intent);
    callback.success();
  }

  /**
   * Ignores params apart from the check and replies with writeLogToNative set to "true".
   */
  @JsMethod
  public static void writeLogToNative(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    Map<String, String> map = new HashMap<>();
    map.put("writeLogToNative", Boolean.toString(true));
    callback.success(map);
  }

  /**
   * Checks location permission on the host activity. When runIfHostActivity has no
   * BwtYXHybirdActivity to supply, the fallback fails with a fixed message.
   */
  @JsMethod
  public static void getPositionStatus(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    webContainer.runIfHostActivity(webContainer, bwtYXHybirdActivity -> {
      int locationStatus = bwtYXHybirdActivity.checkLocationPermission();
      // A status of 1 counts as granted and is answered at once with status "1".
      if (1 == locationStatus) {
        //已授权
        Map<String, String> map = new HashMap<>();
        map.put("status", "1");
        callback.success(map);
      } else {
        //未授权需要触发权限申请
        bwtYXHybirdActivity.putCallback(BwtYXHybirdActivity.CallbackType.FINE_LOACTION, callback);
        bwtYXHybirdActivity.requestLocationPermission();
      }
    }, () -> callback.fail("is not Acitivity"));

  }

  /**
   * Turns keep-screen-on on only when always is exactly "1". Any other value, including a missing
   * key, clears it, and a null activity fails.
   */
  @JsMethod
  public static void setScreenAlwaysLight(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String always = params.optString("always");
    Activity activity = webContainer.getActivity();
    if (activity == null) {
      callback.fail("called failed!");
      return;
    }
    // Window flags are changed on the UI thread, but success is returned immediately, before that
    // task runs.
    activity.runOnUiThread(() -> {
      if ("1".equals(always)) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });
    callback.success();
  }

  /**
   * Requests a location from LocationManager. A null location fails with an empty message;
   * otherwise latitude and longitude are returned as decimal strings, with an empty third field.
   */
  @JsMethod
  public static void positionCity(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    LocationManager.getInstance().requestLocation(webContainer.getActivity(), new LocationManager.LocationCallback() {
      @Override
      public void locationCallBack(Location location) {
        if (location == null) {
          callback.fail("");
        } else {
          LocationResult jsonResult = new LocationResult(location.getLatitude() + "", location.getLongitude() + "", "");
          callback.success(JsonUtil.toJson(jsonResult));
        }
      }
    });
  }


  /**
   * Maps LogUtils.isNfcEnabled to status "1" or "0".
   */
  @JsMethod
  public static void getNFCStatus(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    boolean isNfcEnabled = LogUtils.isNfcEnabled();
    String nfc = "0";
    if (isNfcEnabled) {
      nfc = "1";
    }
    Map<String, String> map = new HashMap<>();
    map.put("status", nfc);
    callback.success(map);
  }

  /**
   * Has the same reply shape as getNFCStatus but reports LogUtils.isBluetoothEnabled.
   */
  @JsMethod
  public static void getBluetoothStatus(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    boolean isNfcEnabled = LogUtils.isBluetoothEnabled();
    String nfc = "0";
    if (isNfcEnabled) {
      nfc = "1";
    }
    Map<String, String> map = new HashMap<>();
    map.put("status", nfc);
    callback.success(map);
  }

  /**
   * On the UI thread, saves the current brightness into the static field, keeps the screen on and
   * sets brightness to 255. Success is sent before that task runs.
   */
  @JsMethod
  public static void lightMaximum(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    webContainer.getActivity().runOnUiThread(() -> {
      // The saved level is what lightRestore reapplies later; a second maximize before a restore
      // replaces it.
      sScreenBrightness = ScreenBrightness.getBrightness(webContainer.getActivity());
      webContainer.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      ScreenBrightness.setBrightness(webContainer.getActivity(), 255);
    });
    callback.success();
  }

  /**
   * Delegates to lightRestore, so params pass through checkParams twice.
   */
  @JsMethod
  public static void lightRestoreWillResignActive(final WebContainer webContainer, WebView webView, JSONObject params,
      final ApiCallback callback) {
    ParamChecker.checkParams(params);
    lightRestore(webContainer, webView, params, callback);
  }

  /**
   * On the UI thread, clears keep-screen-on and reapplies the brightness saved by the last
   * lightMaximum, or 255 if none has run.
   */
  @JsMethod
  public static void lightRestore(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    webContainer.getActivity().runOnUiThread(() -> {
      webContainer.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      ScreenBrightness.setBrightness(webContainer.getActivity(), sScreenBrightness);
    });
    callback.success();
  }

  /**
   * Starts the QR code flow through the host activity's helper. The checks run in order: SDK
   * availability, helper present, then metroUid, city and payType non-empty. Only city and
   * metroUid go into the config.
   */
  @JsMethod
  public static void getDDHQrCode(WebContainer webContainer, WebView webView, JSONObject params, ApiCallback callback) {
    ParamChecker.checkParams(params);
    String authResult = params.optString("authResult");
    String metroUid = params.optString("metroUid");
    String payType = params.optString("payType");
    String type = params.optString("type");
    String cityName = params.optString("city");
    String merchinatId = params.optString("merchinatId");
    webContainer.runIfHostActivity(webContainer, ac -> {
      IDDHGetQrCodeStart ddHGetQrCodeStart = ac.getQrCodeHelper();
      if (!BwtQrCodeWebviewActivity.isDdhSdkAvailable()) {
        callback.fail("不支持ddh");
        return;
      }
      if (Checks.isNull(ddHGetQrCodeStart)) {
        callback.fail("内部handle创建失败!");
        return;
      }
      if (Checks.isAnyEmpty(metroUid, cityName, payType)) {
        callback.fail("请求参数为空");
        return;
      }
      DDHQrCodeConfig ddhQrCodeConfig = new DDHQrCodeConfig();
      ddhQrCodeConfig.setCityName(cityName)
          .setUserMobile(metroUid);
      //逻辑执行在ui线程
      ac.runOnUiThread(() -> {
        // The callback is registered under GETDDHQRCODE in the same UI-thread task, just before
        // start is called; this method sends no reply itself.
        ac.putCallback(BwtYXHybirdActivity.CallbackType.GETDDHQRCODE, callback);
        ddHGetQrCodeStart.start(ddhQrCodeConfig);
      });
    }, () -> callback.fail(""));
  }

  /**
   * Only registers the callback under GETDDHAUTHINFO on the UI thread and sends no reply; a
   * container without the host activity fails with an empty message.
   */
  @JsMethod
  public static void needDDHAuthInfo(WebContainer webContainer, WebView webView, JSONObject params, ApiCallback callback) {
    ParamChecker.checkParams(params);
    webContainer.runIfHostActivity(webContainer,
        ac -> {
          ac.runOnUiThread(() -> {
            ac.putCallback(BwtYXHybirdActivity.CallbackType.GETDDHAUTHINFO, callback);
          });
        },
        () -> callback.fail(""));
  }

  /**
   * Parses the page's authResult JSON as UQrCodeRes and hands it to the helper to continue the QR
   * code flow. An empty authResult fails before the host activity is checked.
   */
  @JsMethod
  public static void sendDDHAuthInfo(WebContainer webContainer, WebView webView, JSONObject params, ApiCallback callback) {
    ParamChecker.checkParams(params);
    String authResult = params.optString("authResult");
    if (Checks.isAnyEmpty(authResult)) {
      callback.fail("授权信息获取失败!");
      return;
    }
    webContainer.runIfHostActivity(webContainer, ac -> {
      IDDHGetQrCodeStart ddHGetQrCodeStart = ac.getQrCodeHelper();
      if (!BwtQrCodeWebviewActivity.isDdhSdkAvailable()) {
        callback.fail("不支持ddh");
        return;
      }
      if (Checks.isNull(ddHGetQrCodeStart)) {
        callback.fail("内部handle创建失败!");
        return;
      }
      //逻辑执行在ui线程
      ac.runOnUiThread(() -> ddHGetQrCodeStart.getQrCodeContinue(JsonUtil.fromJson(authResult, UQrCodeRes.class)));
    }, () -> callback.fail("is not BwtYXHybirdActivity"));
  }

  /**
   * Reads a stored page value. An empty key skips the lookup, and both that case and a null result
   * reply with value ""; for example, an unknown key gives {value: ""}.
   */
  @JsMethod
  public static void nativeGetStorage(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String key = params.optString("key");
    String value = "";
    if (!TextUtils.isEmpty(key)) {
      value = DataStore.getH5Entry(key);
    }

    Map<String, String> map = new HashMap<>();
    map.put("value", value == null ? "" : value);
    callback.success(map);
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. A missing
   * phone key yields the URI "tel:".
   */
  @JsMethod
  public static void nativeCallPhone(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String phoneNumber = params.optString("phone");
    Intent intent = new Intent(Intent.ACTION_DIAL);
    Uri data = Uri.parse("tel:" + phoneNumber);
    intent.setData(data);
    webContainer.getActivity().startActivity(intent);
    callback.success();
  }

  /**
   * Sets the container title through its view callback; a missing title sets an empty one.
   */
  @JsMethod
  public static void setWebviewTitle(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String title = params.optString("title");
    webContainer.getViewCallback().setTitle(title);
    callback.success();
  }

  /**
   * Shows a text button in right slot 0, then sends the OnClickNbRight0 event with this callback's
   * id instead of calling success.
   */
  @JsMethod
  public static void setHeaderBtn(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String btnText = params.optString("btnText");
    String eventParams = params.optString("params");
    webContainer.getViewCallback().setRightButton(true, 0, "", btnText);
    webContainer.getEventBridge().sendEvent("OnClickNbRight0", callback.getCallbackId());
  }

  /**
   * Works like setHeaderBtn, but passes imageUrl and the params string to setRightButton.
   */
  @JsMethod
  public static void setHeaderRightImageBtn(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    ParamChecker.checkParams(params);
    String imageUrl = params.optString("imageUrl");
    String eventParams = params.optString("params");
    webContainer.getViewCallback().setRightButton(true, 0, imageUrl, eventParams);
    webContainer.getEventBridge().sendEvent("OnClickNbRight0", callback.getCallbackId());

  }


  /**
   * 原生拉起第三方流程
   */
  @JsMethod
  public static void thirdSign(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    // A JSONException from CashierApi.thirdSign becomes a failure with code BWT_CASHIER_2000; both
    // failure paths here use the two-argument fail form.
    ParamChecker.checkParams(params);
    log("thirdSign called!");
    if (Checks.isNull(params)) {
      callback.fail("BWT_CASHIER_2000", "参数为空");
      return;
    }
    try {
      CashierApi.thirdSign(webContainer, webView, params, callback);
    } catch (JSONException e) {
      callback.fail("BWT_CASHIER_2000", "输入参数错误!");
    }
  }

  //------------------------------非实现------------
  @JsMethod
  public static void onBwtAppear(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    // This and the following lifecycle methods forward straight to PageApi or RuntimeApi without
    // calling checkParams here.
    PageApi.appear(webContainer, webView, params, callback);
  }


  @JsMethod
  public static void onBwtDisappear(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    PageApi.disappear(webContainer, webView, params, callback);
  }

  @JsMethod
  public static void onBwtActive(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    RuntimeApi.onBwtActive(webContainer, webView, params, callback);
  }

  @JsMethod
  public static void onBwtBackground(final WebContainer webContainer, WebView webView, JSONObject params, final ApiCallback callback) {
    RuntimeApi.becomeBackground(webContainer, webView, params, callback);
  }


  /**
   * Prefixes each message with "YXSDKAPI: " before passing it to LogUtils.info.
   */
  private static void log(String message) {
    LogUtils.info("YXSDKAPI: " + message);
  }

  /**
   * Produces text such as "[method:getDeviceInfo]:{...}", which is logged as "YXSDKAPI:
   * [method:getDeviceInfo]:{...}".
   */
  private static void logwithMethodName(String methodName, String msg) {
    log(String.format("[method:%s]:%s", methodName, msg));
  }
}
