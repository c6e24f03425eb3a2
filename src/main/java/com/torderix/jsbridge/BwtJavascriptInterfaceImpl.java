/*
 * Exposes native helpers to JavaScript in a WebView page: encoding and hex conversion, hashing,
 * CRC, AES/RSA/MAC crypto, signing, cached configuration values, QR-code certificate queries and
 * network requests. Most methods wrap one utility call between an "<<---IN" and an "OUT--->>" log
 * line. Several methods block the bridge thread on a CountDownLatch until an asynchronous callback
 * fills a shared holder, then return that result to the page synchronously. Results go back to the
 * page in one of three ways: as return values, through the JSONObject consumer set by setCallback
 * (fed by response), or by calling named page functions through WebViewManager.callJs.
 */
package com.torderix.jsbridge;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.core.api.params.RequestParams;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.callback.RuleContext;
import com.torderix.sdk.core.callback.SignCallback;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.sdk.core.request.util.SequenceGenerator;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.qrcode.generator.AbstractQrCodeGenerator;
import com.torderix.qrcode.generator.QrCodeEncoder;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.sdk.core.model.QrCodeResult;
import com.torderix.auth.helper.AuthStore;
import com.torderix.auth.helper.CertAuthChecker;
import com.torderix.auth.helper.QrCodeAuthHelper;
import com.android.volley.VolleyError;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestFactory;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.qrcode.CardService;
import com.torderix.sdk.core.util.StringUtils;
import com.torderix.sdk.core.util.AesUtil;
import com.torderix.sdk.core.util.AppContext;
import com.torderix.sdk.qrcode.util.Base64Util;
import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.Crc16Util;
import com.torderix.sdk.core.util.FileUtils;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.core.util.crypto.MacUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewManager registers one instance under two JavaScript names, so both names share the same
 * callback field.
 */
public class BwtJavascriptInterfaceImpl {
  /**
   * All bridge logging passes through here and gets a fixed class prefix.
   */
  private static void logMessage(String msg) {
    LogUtils.info("BwtJavascriptInterfaceImpl: " + msg);
  }

  private static void logMethod(String method, String msg) {
    logMessage(String.format("[method:%s]:%s", method, msg));
  }

  /**
   * For example, logMethodTagged("CRC16", "<<---IN", "ab") logs
   * "[method:CRC16,vectorTag:<<---IN]--> ab" after the prefix. Every call in this class passes
   * "<<---IN" or "OUT--->>" as the tag.
   */
  private static void logMethodTagged(String method, String vectorTag, String msg) {
    logMessage(String.format("[method:%s,vectorTag:%s]--> %s", method, vectorTag, msg));
  }

  /**
   * Has an empty body, so a call from the page returns with no native effect.
   */
  @JavascriptInterface
  public void bwtTestPing() {
  }

  /**
   * Receives the JSON the page posts through response(). It is set by WebViewManager.setJsCallback
   * and only read on the main thread.
   */
  FunctionalTypes.Consumer<JSONObject> callback;

  /**
   * Dereferences callback without a null check, so setCallback must have run before the page calls
   * response().
   */
  private void notifyCallback(JSONObject json) {
    callback.accept(json);
  }

  public void setCallback(FunctionalTypes.Consumer<JSONObject> consumer) {
    callback = consumer;
  }

  /**
   * Overload chosen for the Volley error listener. The result is written before countDown, so the
   * thread waiting in await sees it.
   */
  private static void fillResult(final String[] result, CountDownLatch latch, VolleyError jsonV) {
    result[0] = JsonUtil.toJson(jsonV);
    latch.countDown();
  }

  /**
   * Success overload, selected because protogenesisRequest casts the response to Object. Both
   * overloads store the JSON form in slot 0 of the shared one-element array.
   */
  private static void fillResult(final String[] result, CountDownLatch latch, Object response) {
    result[0] = JsonUtil.toJson(response);
    latch.countDown();
  }

  /**
   * Passes half the character count, which is the byte count of a hex string, with 1 as the second
   * argument. For example, a 40-character string gives 20. Null or empty input returns null.
   */
  private static String toHexLength(final String s) {
    if (StringUtils.isEmpty(s)) {
      return null;
    }
    return QrCodeEncoder.toPaddedHex(s.length() / 2, 1);
  }

  @JavascriptInterface
  public String getUserDataLenHex(final String certStr) {
    logMethodTagged("getUserDataLenHex", "<<---IN", certStr);
    String ret = ((FunctionalTypes.Function<String, String>) s -> toHexLength(s)).apply(certStr);
    logMethodTagged("getUserDataLenHex", "OUT--->>", ret);
    return ret;
  }

  /**
   * Parses the JSON into CertInfo and returns CertAuthChecker's total validity in seconds as
   * decimal text. Empty input or a null parse result gives null.
   */
  private static String certExpiresIn(String userDataStr, String contextCallback) {
    if (!Checks.isNotEmpty(userDataStr)) {
      return null;
    }
    CertInfo certInfo = JsonUtil.fromJson(userDataStr, CertInfo.class);
    if (Checks.isNull(certInfo)) {
      return null;
    }
    CertAuthChecker checker = new CertAuthChecker(certInfo);
    return "" + checker.getTotalValiditySeconds();
  }

  @JavascriptInterface
  public String codeExpiresIn(final String userData) {
    logMethodTagged("codeExpiresIn", "<<---IN", userData);
    String ret =
        ((FunctionalTypes.Function<String, String>)
                (String contextCallback) -> certExpiresIn(userData, contextCallback))
            .apply(userData);

    logMethodTagged("codeExpiresIn", "OUT--->>", ret);
    return ret;
  }

  /**
   * Parses the text as base-16 and returns its decimal form; for example, "1A" gives "26". Non-hex
   * text, or a value above 7FFFFFFF, makes Integer.parseInt throw an uncaught
   * NumberFormatException. Empty input gives null.
   */
  private static String hexToDecimal(final String hexStr) {
    if (StringUtils.isEmpty(hexStr)) {
      return null;
    }
    int temp = Integer.parseInt(hexStr, 16);
    return "" + temp;
  }

  @JavascriptInterface
  public String numberHexString(final String number) {
    logMethodTagged("numberHexString", "<<---IN", number);
    String ret = ((FunctionalTypes.Function<String, String>) s -> hexToDecimal(s)).apply(number);
    logMethodTagged("numberHexString", "OUT--->>", ret);
    return ret;
  }

  /**
   * Looks up the stored QrCodeAuthHelper for the pass and card ids through
   * LogUtils.findQrCodeAuth. Returns the auth start time of its certificate, or null if nothing is
   * stored.
   */
  private static Date parseCreateDate(String passId, String cardId) {
    AuthStore.getInstance().getQrCodeResult(passId, cardId);
    QrCodeAuthHelper qrCodeAuthHelper = LogUtils.findQrCodeAuth(passId, cardId);
    if (Checks.isNull(qrCodeAuthHelper)) {
      return null;
    }
    CertAuthChecker checker = new CertAuthChecker(qrCodeAuthHelper.getCertInfo());
    if (Checks.isNull(checker)) {
      return null;
    }
    return checker.getAuthStartTime();
  }

  @JavascriptInterface
  public Date qrcodeCreateDate(final String userId, final String cardId) {
    logMethodTagged(
        "qrcodeCreateDate",
        "<<---IN",
        Checks.join("userId:", userId, ", cardId:", cardId));

    // The page's userId is used as the passId lookup key.
    Date ret =
        ((FunctionalTypes.BiFunction<String, String, Date>)
                (passId, cardId2) -> parseCreateDate(passId, cardId2))
            .apply(userId, cardId);

    logMethodTagged("qrcodeCreateDate", "OUT--->>", "date is null?" + (ret == null));
    return ret;
  }

  @JavascriptInterface
  public String qrCodeCreateTime(final String userId, final String cardId, final int length) {
    logMethodTagged(
        "qrCodeCreateTime",
        "<<---IN",
        Checks.join("userId:", userId, ", cardId:", cardId, ", bytes:", "" + length, ""));
    // Calls qrcodeCreateDate directly, so that method's log lines also appear. If no date is
    // found, returns null before any conversion.
    Date date = qrcodeCreateDate(userId, cardId);
    if (Checks.isNull(date)) {
      return null;
    }
    // The date is converted by LogUtils.toSeconds and rendered by toPaddedHex, with the caller's
    // length as the width argument.
    String ret = QrCodeEncoder.toPaddedHex(LogUtils.toSeconds(date), length);
    logMethodTagged("qrCodeCreateTime", "OUT--->>", ret);
    return ret;
  }

  @JavascriptInterface
  public String base64Encoded(String stringToEncoded) {
    logMethodTagged("base64Encoded", "<<---IN", stringToEncoded);
    // The input bytes come from ByteUtil.toBytes. NO_WRAP keeps the output on one line with no
    // trailing newline.
    String base64encoded =
        Base64.encodeToString(ByteUtil.toBytes(stringToEncoded), Base64.NO_WRAP);
    logMethodTagged("base64Encoded", "OUT--->>", base64encoded);
    return base64encoded;
  }

  @JavascriptInterface
  public String strToHexCharCode(String msg) {
    // Only the result is logged here, not the input.
    logMethodTagged("strToHexCharCode", "<<---IN", "");
    String res = ByteUtil.strToHexString(msg);
    logMethodTagged("strToHexCharCode", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String CRC16(final String data) {
    logMethodTagged("CRC16", "<<---IN", data);
    String ret = null;
    // Null or empty data returns null without computing a CRC. getBytes uses the platform default
    // charset.
    if (Checks.isNotEmpty(data)) {
      ret = Crc16Util.crc16(data.getBytes());
    }

    logMethodTagged("CRC16", "OUT--->>", ret);
    return ret;
  }

  @JavascriptInterface
  public String base64StrToHexCharCode(String message) {
    logMethodTagged("base64StrToHexCharCode", "<<---IN", message);
    if (StringUtils.isEmpty(message)) {
      logMethodTagged("base64StrToHexCharCode", "OUT--->>", null);
      return null;
    }
    // Base64.DEFAULT is zero, so the flags reduce to NO_WRAP. The decoded bytes are rendered as
    // hex text.
    String str =
        ByteUtil.toHexString((Base64Util.decode(message, Base64.DEFAULT | Base64.NO_WRAP)));
    logMethodTagged("base64StrToHexCharCode", "OUT--->>", str);
    return str;
  }

  @JavascriptInterface
  public String getRandomNumbers() {
    return RandomUtil.generate();
  }

  @JavascriptInterface
  public String toURLEncodedWithBase64FromAESEncrypt(String hmac, String message) {
    // Produces the same ciphertext as base64FromAESEncrypt, URL-encoded by RandomUtil.urlEncode.
    return RandomUtil.urlEncode(base64FromAESEncrypt(hmac, message));
  }

  @JavascriptInterface
  public String base64FromAESEncrypt(String hmac, String message) {
    // The first argument goes first into AesUtil.encrypt. The decrypt methods below pass the
    // message first and the key second to AesUtil.decrypt, so the argument order differs between
    // the two directions.
    return Base64Util.encode(AesUtil.encrypt(hmac, message), Base64.DEFAULT | Base64.NO_WRAP);
  }

  @JavascriptInterface
  public String creatMACWithContent(String key, String message) {
    // The key is masked as "***" in the log.
    logMethodTagged("creatMACWithContent", "<<---IN", Checks.join("***", ",  ", message));
    String res = null;
    // Returns null unless both key and message are non-empty. 0 is passed as the third MAC
    // argument.
    if (Checks.isAllNotEmpty(key, message)) {
      res = MacUtil.create(key, message, 0);
    }
    logMethodTagged("creatMACWithContent", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String stringToHex(String message) {
    logMethodTagged("stringToHex", "<<---IN", message);
    logMethodTagged("stringToHex", "OUT--->>", message);
    return message;
  }

  @JavascriptInterface
  public String aes128Decrypt(String key, String message) {
    logMethodTagged("aes128Decrypt", "<<---IN", message);
    String res = null;
    // Returns null unless both key and message are non-empty.
    if (Checks.isAllNotEmpty(key, message)) {
      res = AesUtil.decrypt(message, key);
    }
    logMethodTagged("aes128Decrypt", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String getHeaderMD5() {
    // The hashed string puts slot 4 first and slot 5 second, so swapping them would change the
    // digest.
    String all = TempValueCache.getSlot4() + TempValueCache.getSlot5();
    return getMD5(all);
  }

  @JavascriptInterface
  public String getAppId() {
    return TempValueCache.getSlot3();
  }

  @JavascriptInterface
  public String getSignType() {
    // Slot 1 also supplies the algorithm type passed by signByPrivateKey and verifyCer.
    return TempValueCache.getSlot1();
  }

  @JavascriptInterface
  public String getPlatFormPublicKey() {
    // Slot 2 is also the key used by rsaEncryptByPublicKey.
    return TempValueCache.getSlot2();
  }

  @JavascriptInterface
  public String getMD5(String data) {
    return FileUtils.md5(data);
  }

  @JavascriptInterface
  public String getVersion() {
    return "0200";
  }

  @JavascriptInterface
  public String currentTime(String format) {
    logMethodTagged("currentTime", "<<---IN", format);
    // A null or empty format falls back to a date-time pattern. SimpleDateFormat uses the default
    // locale and time zone, and an invalid pattern throws IllegalArgumentException.
    if (StringUtils.isEmpty(format)) {
      format = "yyyy-MM-dd HH:mm:ss";
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    String time = dateFormat.format(new Date());
    logMethodTagged("currentTime", "OUT--->>", time);
    return time;
  }

  @JavascriptInterface
  public String signByPrivateKey(String message, String key) {
    // The signature type comes from TempValueCache slot 1, not from the page.
    return LogUtils.signWithKey(message, key, TempValueCache.getSlot1());
  }

  @JavascriptInterface
  public String getSecureH5Data(String key) {
    // Values are read from and written to DataStore unchanged, under the page's key.
    return DataStore.getRaw(key);
  }

  @JavascriptInterface
  public void saveSecureH5Data(String key, String value) {
    DataStore.saveRaw(key, value);
  }

  @JavascriptInterface
  public String getSdkVersion() {
    return "2.0.0";
  }

  @JavascriptInterface
  public String onAppAuth(String appId, String machId, String certId, String authType) {
    // Blocks the bridge thread until RuleContext calls onSign. The await has no timeout, so the
    // call returns only after onSign runs or the thread is interrupted.
    final CountDownLatch latch = new CountDownLatch(1);
    // Filled on the callback's thread and read after await; the latch gives that read its
    // happens-before ordering.
    final Map resultMap = new HashMap();
    SignCallback mSignCallback =
        new SignCallback() {
          @Override
          public void onSign(String authStr, String sign, String signType) {
            resultMap.put("authStr", authStr);
            resultMap.put("signature", sign);
            resultMap.put("signType", signType);
            latch.countDown();
          }
        };
    RuleContext ruleContext = SdkProvider.getInstance().getRuleContext();
    // With no RuleContext, returns null at once without waiting.
    if (Checks.isNull(ruleContext)) {
      return null;
    }
    ruleContext.requestAuth(appId, machId, certId, authType, mSignCallback);
    try {
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // If the wait was interrupted, the map is serialized as it stands, possibly without the three
    // fields.
    return JsonUtil.toJson(resultMap);
  }

  @JavascriptInterface
  public String QRCodCodeNo() {
    logMethodTagged("QRCodCodeNo", "<<---IN", "-----no params---");
    // Passes 16 as the argument to buildQrcodeNo.
    String res = AbstractQrCodeGenerator.buildQrcodeNo(16);
    logMethodTagged("QRCodCodeNo", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String hexStringWithBytes(String qrCodeNo, String codeLen) {
    logMethodTagged(
        "hexStringWithBytes",
        "<<---IN",
        "qrcodeData:" + qrCodeNo + ", length:" + codeLen);
    // Both strings are parsed as decimal, and bad numbers throw NumberFormatException. For
    // example, "255" and "2" pass 255 and 2 to toPaddedHex.
    String res =
        QrCodeEncoder.toPaddedHex(Long.parseLong(qrCodeNo), Integer.parseInt(codeLen));
    logMethodTagged("hexStringWithBytes", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String sign(
      String userId, String signType, String signMessage, String userPrivateKey, String userPublicKey) {
    // The private key is masked so it never reaches the log
    logMethodTagged(
        "sign",
        "<<---IN",
        Checks.join(
            "userId:",
            userId,
            ", signType:",
            signType,
            ", signMessage:",
            signMessage,
            ", userPrivateKey:",
            "***",
            ", userPublicKey:",
            userPublicKey,
            ""));
    // signType is passed before userId, the reverse of this method's parameter order.
    String res =
        AbstractQrCodeGenerator.signByAlgorithm(signType, userId, signMessage, userPrivateKey, userPublicKey);
    logMethodTagged("sign", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public void logWithTagLog(String tag, String message) {
    // Only the message reaches the log, prefixed with "jslog:".
    logMessage("jslog:  " + message);
  }

  @JavascriptInterface
  public String genSequence() {
    return SequenceGenerator.next();
  }

  @JavascriptInterface
  public void writeLogToNative(String level, String message) {
    // Logs the level and the message together under the method name.
    logMethod("writeLogToNative", Checks.join("level:", level, ", msg:", message));
    if (!TextUtils.isEmpty(level) && TextUtils.isEmpty(message)) {
    }
  }

  @JavascriptInterface
  public String protogenesisRequest(String url, String params, String scheduleId) {
    Map paramsMap = null;
    // Empty params give an empty map. Otherwise the JSON is read as a Map of String to String.
    if (Checks.isEmpty(params)) {
      paramsMap = new HashMap<>();
    } else {
      paramsMap = JsonUtil.fromJson(params, new TypeToken<Map<String, String>>() {
      }.getType());
    }
    CountDownLatch latch = new CountDownLatch(1);
    // A one-element array lets both lambdas write the result despite the effectively-final rule.
    // Whichever listener fires counts down the latch.
    final String[] result = {null};
    ProtoRequest request = RequestFactory.create(url, paramsMap, scheduleId,
        response -> fillResult(result, latch, (Object) response),
        jsonV -> {
          fillResult(result, latch, jsonV);
        });
    // The queue is bound to the application context before the request is added.
    RequestQueue.getInstance().withContext(AppContext.getInstance().getApplicationContext()).add(request);
    // Waits without a timeout for either listener. If interrupted first, result[0] may still be
    // null.
    try {
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return result[0];
  }

  @JavascriptInterface
  public String decodeEncryptJsStr(String jsCallback) {
    return LogUtils.decodeJsString(jsCallback);
  }

  @JavascriptInterface
  public void onFail(String tag, String content) {
    logMethodTagged("onFail", "<<---IN", Checks.join("tag:", tag, ", msg:", content, ""));
    logMethodTagged("onFail", "OUT--->>", "");
  }

  @JavascriptInterface
  public void onResult(String result) {
    logMethodTagged("onResult", "<<---IN", result);
  }

  // Parses the page's JSON and hands it to the callback on the main thread
  @JavascriptInterface
  public void response(String json) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);
    } catch (JSONException e) {
      e.printStackTrace();
      // Invalid JSON is delivered to the callback as null rather than dropped.
      jsonObject = null;
    }
    // A final copy is needed because the lambda captures it for the main-thread post.
    final JSONObject parsed = jsonObject;
    ThreadUtils.runOnMainThread(() -> notifyCallback(parsed));
  }

  @JavascriptInterface
  public String rsaEncryptByKey(String content, String key) {
    return RsaUtil.encrypt(content, key);
  }

  @JavascriptInterface
  public String rsaEncryptByPublicKey(String content) {
    // Encrypts with the slot 2 value, the same one getPlatFormPublicKey returns.
    return RsaUtil.encrypt(content, TempValueCache.getSlot2());
  }

  @JavascriptInterface
  public String decryptFromBase64(String content, String key) {
    // Passes the content first and the key second, as aes128Decrypt does, but without its
    // emptiness check.
    return AesUtil.decrypt(content, key);
  }

  @JavascriptInterface
  @Deprecated
  public String getUserSecret25(String qrCodeNo, String certStr) {
    return LogUtils.getUserSecret(qrCodeNo, certStr);
  }

  @JavascriptInterface
  public String userSercetParameter(String userdatJsonKey, String content) {
    logMethodTagged(
        "userSercetParameter", "<<---IN", Checks.join("certstr:", userdatJsonKey, ", key:" + content));
    // Returns "" when the cert JSON is null or the field name is empty.
    if (Checks.isNull(userdatJsonKey) || !Checks.isNotEmpty(content)) {
      logMethodTagged("userSercetParameter", "OUT--->>", "");
      return "";
    }
    CertInfo certInfo;
    try {
      // Gson throws JsonSyntaxException on malformed JSON. That case and a null result both return
      // "".
      certInfo = JsonUtil.fromJson(userdatJsonKey, CertInfo.class);
    } catch (JsonSyntaxException e) {
      logMethodTagged("userSercetParameter", "OUT--->>", "JsonSyntaxException");
      return "";
    }
    if (certInfo == null) {
      logMethodTagged("userSercetParameter", "OUT--->>", "");
      return "";
    }
    // getRawJson supplies a second JSON document, and content names the field read from it; for
    // example, content "x" on {"x":"1"} returns "1". A missing field or a non-object document
    // throws JSONException, which is printed, and "" is returned.
    String valueName = certInfo.getRawJson();
    String res = "";
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(valueName);
      res = jsonObject.getString(content);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    logMethodTagged("userSercetParameter", "OUT--->>", res);
    return res;
  }

  @JavascriptInterface
  public String getTerminalInfo() {
    return JsonUtil.toJson(DataStore.getTerminalInfo());
  }

  @JavascriptInterface
  public String getApiKey(String message) {
    // Uses slot 6 as the AES key, then Base64 and URL encoding as in
    // toURLEncodedWithBase64FromAESEncrypt.
    return toURLEncodedWithBase64FromAESEncrypt(TempValueCache.getSlot6(), message);
  }

  @JavascriptInterface
  public String getTravelUrl() {
    return TempValueCache.getSlot7();
  }

  @JavascriptInterface
  public boolean verifyCer(String message, String sign, String key) {
    // Takes the verification type from slot 1, as signing does.
    return LogUtils.verifyCert(message, sign, key, TempValueCache.getSlot1());
  }

  @JavascriptInterface
  public void getQrCodeByQrCodeAuth(final String userI, final String cardId, final String authType, final String vectorTag, final String scene, final String certInfoStr, final String successCallback, final String failCallback) {
    // One map serves every outcome. SUCCESS starts as "false", and the same map is serialized for
    // whichever page function is called.
    final Map result = new HashMap();
    result.put(RequestParams.SUCCESS, Boolean.toString(false));
    // Inputs are checked in order: userId, cardId, authType, certInfoStr, then the parsed
    // CertInfo. The first failure sends code "9999" and a message to failCallback and returns, so
    // at most one failure is reported.
    if (TextUtils.isEmpty(userI)) {
      result.put(RequestParams.CODE, "9999");
      result.put(RequestParams.MSG, "userId\u4e3a\u7a7a");
      WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      return;
    }
    if (TextUtils.isEmpty(cardId)) {
      result.put(RequestParams.CODE, "9999");
      result.put(RequestParams.MSG, "cardId\u4e3a\u7a7a");
      WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      return;
    }
    if (TextUtils.isEmpty(authType)) {
      result.put(RequestParams.CODE, "9999");
      result.put(RequestParams.MSG, "serviceScope\u4e3a\u7a7a");
      WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      return;
    }
    if (TextUtils.isEmpty(certInfoStr)) {
      result.put(RequestParams.CODE, "9999");
      result.put(RequestParams.MSG, "CertInfo\u4e3a\u7a7a");
      WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      return;
    }
    CertInfo certInfo = JsonUtil.fromJson(certInfoStr, CertInfo.class);
    if (Checks.isNull(certInfo)) {
      result.put(RequestParams.CODE, "9999");
      result.put(RequestParams.MSG, "CertInfoObj\u4e3a\u7a7a");
      WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      return;
    }
    // A per-call tag, built from a fixed prefix and a random value, is passed to generateQrCode.
    String tag =  "DynamicJavascriptInterfaceImpl" + RandomUtil.generate();
    // null is passed as the seventh argument. The outcome arrives asynchronously through
    // QrCallback, so this method returns before either page function runs.
    CardService.getInstance().generateQrCode(userI, cardId, authType, scene, vectorTag, certInfo, null, new QrCallback() {
      @Override
      public void onSuccess(QrCodeResult qrCodeResult) {
        // On success, SUCCESS is set to "true" and the QrCodeResult JSON is put under DATA before
        // successCallback is called.
        result.put(RequestParams.SUCCESS, Boolean.toString(true));
        result.put(RequestParams.DATA, JsonUtil.toJson(qrCodeResult));
        WebViewManager.getInstance().callJs(successCallback, JsonUtil.toJson(result));
      }

      @Override
      public void onFail(String code, String err) {
        // On failure, SUCCESS stays "false", and CardService's code and message are sent to
        // failCallback.
        result.put(RequestParams.CODE, code);
        result.put(RequestParams.MSG, err);
        WebViewManager.getInstance().callJs(failCallback, JsonUtil.toJson(result));
      }
    }, tag);
  }

  @JavascriptInterface
  public long timestampFrom2017(final Date date) {
    logMethodTagged(
        "timestampFrom2017", "<<---IN", "[param : date] is null?" + (date == null));
    // A null date returns 0.
    long ret = 0;
    if (!Checks.isNull(date)) {
      ret = LogUtils.toTimestampFrom2017(date);
    }
    logMethodTagged("timestampFrom2017", "OUT--->>", Long.toString(ret));
    return ret;
  }

  @JavascriptInterface
  public String getSdkRequestHeaders(String token, String typeToSign, String sign) {
    return JsonUtil.toJson(HeaderFactory.buildBizHeaders(token, typeToSign, sign));
  }

}
