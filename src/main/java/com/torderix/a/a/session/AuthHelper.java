/*
 * Keeps the SDK's static authorisation logic. init and setupSdk store the app credentials and
 * platform key, configure logging and build the request layer, then load the saved key pair into
 * RequestManager. saveSdkAuth encrypts and persists a session's keys and hands any QR-code
 * authorisation to saveQrCodeAuth, which refreshes each certificate and resets the generation
 * count before storing it. checkNeedSynchronizeQrCodeRule reads that stored authorisation back and
 * runs checkCertList, which calls checkCertStatus for each certificate, to produce a status code.
 */
package com.torderix.a.a.session;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.core.SdkSettings;
import com.torderix.a.a.request.RequestConfig;
import com.torderix.a.a.request.RequestManager;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.qrcode.sdk.auth.QrCodeAuth;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.auth.helper.AuthStore;
import com.torderix.sdk.core.util.AesUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.DeviceUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.util.ScopeUtil;
import com.torderix.sdk.core.util.log.LogConfig;
import com.torderix.sdk.core.util.log.LogPrinter;
import com.torderix.sdk.core.util.log.format.PrettyFormatter;
import com.torderix.sdk.core.util.log.interceptor.DebugInterceptor;
import com.torderix.sdk.core.util.tuple.FourTuple;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.List;

public class AuthHelper {

    /**
     * The first rule that matches decides the result: scope mismatch gives false, an expired
     * qrCodeExpire gives 2, auth type "02" gives 0 before certificate or rule expiry is looked at,
     * then certificate expiry gives 2, rule expiry 3 and the generation limit 2. Only the scope
     * mismatch returns false, which makes checkCertList move on to the next certificate.
     */
    public static FourTuple<Boolean, Integer, Integer, String> checkCertStatus(String userId, String cityId, String serviceScope, CertInfo obj, String qrCodeExpire, String ruleCodeExpire) {
        if (!ScopeUtil.matches(serviceScope,obj.getServiceScope())) {
            return new FourTuple<Boolean, Integer, Integer, String>(false, 0, 0, "该证书不支持该 ServiceScope");
        }
        // Every result after the scope check carries max, so callers see the limit even when the
        // code is not 0.
        int max = obj.getMaxQrCount();
        if (LogUtils.isExpired(qrCodeExpire)) {
            return new FourTuple<Boolean, Integer, Integer, String>(true, 2, max, "发码授权过期");
        }
        String authType = obj.getAuthType();
        // 联机码直接通过
        if (Checks.isEqual("02", authType)) {
            return new FourTuple<Boolean, Integer, Integer, String>(true, 0, max, "联机码通过");

        }
        if (LogUtils.isExpired(obj.getExpireTime())) {
            return new FourTuple<Boolean, Integer, Integer, String>(true, 2, max, "证书过期需要发码授权");
        }
        if (LogUtils.isExpired(ruleCodeExpire)) {
            return new FourTuple<Boolean, Integer, Integer, String>(true, 3, max, "规则过期");
        }
        // A max of 0 turns the limit off; with max 5, a stored count of 5 already returns code 2.
        // refreshCertTime resets this count when a QR authorisation is saved.
        if(max>0&&DataStore.getQrGenCount(userId, cityId)>=max){
            return new FourTuple(true, 2, max, "达到发码个数上限开始发码授权");
        }
        return new FourTuple<Boolean, Integer, Integer, String>(true, 0, max, "通过校验");
    }

    /**
     * Returns the first result whose flag is true, which is the first non-null certificate whose
     * scope matches; later certificates are not checked.
     */
    public static FourTuple<Boolean, Integer, Integer, String> checkCertList(String userId, String cityId, String serviceScope, List<CertInfo> cList, String qrCodeExpire, String ruleCodeExpire) {
        if (Checks.hasItems(cList)) {
            for (CertInfo obj : cList) {
                if (Checks.isNotNull(obj)) {
                    FourTuple<Boolean, Integer, Integer, String> tuple4 = checkCertStatus(userId, cityId, serviceScope,obj, qrCodeExpire, ruleCodeExpire);
                    if (tuple4.first) {
                        return tuple4;
                    }
                }
            }
            // Reached when the list has items but none matches the scope or all are null: usable,
            // code 0, max 0.
            return new FourTuple<Boolean, Integer, Integer, String>(true, 0, 0, "没有找到对应的证书");
        }
        // A null or empty list gives code 2.
        return new FourTuple<Boolean, Integer, Integer, String>(true, 2, 0, "证书为空开始发码授权");
    }

    /**
     * An empty userId or a null sdkAuth returns before anything is stored. The encrypted keys
     * replace the plain ones on the given sdkAuth and go to AuthStore, DataStore and
     * RequestManager. The QR authorisation is saved last, and its boolean result does not affect
     * the return value.
     */
    public static QrRuleResult<Boolean, String> saveSdkAuth(final String userId, String cityId, String serviceScope, long clockTime, SdkAuth sdkAuth) {
        if (TextUtils.isEmpty(userId)) {
            return new QrRuleResult<Boolean, String>(false, "userid " + " is empty!");
        }
        if (sdkAuth == null) {
            return new QrRuleResult<Boolean, String>(false, "SessionAuth Result is null!");
        }
        String publicKey = AesUtil.encrypt(sdkAuth.getPublicKey(),serviceScope);
        String privateKey =  AesUtil.encrypt(sdkAuth.getPrivateKey(),serviceScope);
        String accessAppId = sdkAuth.getAccessAppId();
        // This check runs on the encrypted strings and the plain app id.
        if (!Checks.allNotEmpty(publicKey, privateKey, accessAppId)) {
            LogPrinter.print("w", "Util", "saveSdkAuth", "sdk授权存储失败：凭证为空");
            Logger.log("-->sdk授权存储失败：凭证为空");
            return new QrRuleResult<Boolean, String>(false, "one of publicKey,privateKey,accessAppId is null!");
        }
        LogUtils.info("save:"+ "********");
        LogUtils.info("publicKey: "  + publicKey);
        LogUtils.info("privateKey: ********");
        sdkAuth.setPublicKey(publicKey);
        sdkAuth.setPrivateKey(privateKey);
        AuthStore.getInstance().putSession(userId, sdkAuth);
        AuthStore.getInstance().flushAll();
        DataStore.saveSdkAuthTime(userId);
        DataStore.saveAppId(userId,accessAppId);
        DataStore.savePublicSecret(userId,publicKey);
        DataStore.savePrivateSecret(userId,privateKey);
        // Passes the encrypted public key, private key and app id to RequestManager, the same
        // order init uses when it reads them back from DataStore.
        saveCertInfo(publicKey,privateKey,accessAppId);
        if (sdkAuth.hasQrCodeAuth()) {
            saveQrCodeAuth(userId, cityId, clockTime, serviceScope, sdkAuth.getQrCodeAuth());
        }
        Logger.log("-->sdk授权存储成功");
        return new QrRuleResult<Boolean, String>(true, "");
    }

    /**
     * In debug mode this adds a DebugInterceptor and sets the method count to 5 instead of 2.
     */
    private static void initNetwork(Context context){
        LogConfig.Builder builder = new LogConfig.Builder(context);
        if (SdkSettings.getInstance().isDebug()) {
            builder.addInterceptor(new DebugInterceptor());
        }
        builder.setEnabled(true)
                .setDeviceId(DeviceUtil.getDeviceId(context))
                .setFormatter(new PrettyFormatter())
                .setMethodCount(SdkSettings.getInstance().isDebug()?5:2)
                .setDebug(SdkSettings.getInstance().isDebug());
        LogPrinter.setConfig(builder.build());
    }


    public static void saveCertInfo(String token, String userId, String cityId){
        RequestManager.getInstance().setToken(token);
        RequestManager.getInstance().setUserId(userId);
        RequestManager.getInstance().setCityId(cityId);
    }

    /**
     * Skips a null certificate or one without a certificate number. Otherwise it replaces the
     * content with its decrypted form, sets the refresh time computed from the two clock values
     * and the refresh interval, stores that time as the city's clock time, and resets the
     * generation count. With several certificates, the last one's time stays in DataStore.
     */
    private static  void refreshCertTime( String userId, String cityId, String serviceScope, long dbClockTime, long spClockTime, CertInfo obj) {
        if (obj == null || TextUtils.isEmpty(obj.getCertNo())) {
            return;
        }
        String certC = obj.getCertContent();
        certC = LogUtils.decrypt(certC, serviceScope);
        obj.setCertContent(certC);
        long time = LogUtils.computeRefreshTime(dbClockTime, spClockTime, obj.getRefreshInterval());
        obj.setRefreshTime(time);
        DataStore.saveClockTime(cityId, time + "");

        DataStore.resetQrGenCount( userId, cityId);
    }

    /**
     * Returns false only for a null context; empty credentials make setupSdk throw
     * IllegalArgumentException instead. setupSdk initialises storage mode and the cached values
     * before the request layer is built and the current user's stored secrets are read.
     */
    public static  boolean init(Context context,String appId,String appSecret,String appChannelType,String cipherType,String pubKey) {
        if (context == null) {
            return false;
        }
        setupSdk(context,appId,appSecret,appChannelType,cipherType,pubKey);
        RequestConfig config = new RequestConfig.Builder(context)
                .setAppId(appId)
                .setAppName("0200")
                .setSdkVersion("2.0.0")
                .setEndpoint(TempValueCache.getSlot7())
                .setDebuggable(SdkSettings.getInstance().isDebug())
                .setChannel(appChannelType)
                .build();
        RequestManager.init2(config);
        saveCertInfo(DataStore.getPublicSecret(DataStore.getUserId()),DataStore.getPrivateSecret(DataStore.getUserId()),DataStore.getAppId(DataStore.getUserId()));
        return true;
    }

    /**
     * When the flag is false, the second element of queryAuthStatus is logged as the reason.
     */
    public static boolean checkSdkAuthStatus(String userId) {
        FourTuple<Boolean, String, String, String> authState = queryAuthStatus(userId);
        if (!authState.first) {
            Logger.log(String.format("userId:%s checkSdkAuthStatus--> reason:%s", userId, authState.second));
        }
        return  authState.first;
    }

    /**
     * Each certificate is refreshed before the authorisation goes into AuthStore, so the stored
     * copy holds decrypted content and new refresh times. clockTime and the current time are
     * passed to refreshCertTime in that order.
     */
    public static boolean saveQrCodeAuth(String userId, String cityId, long clockTime, String serviceScope, QrCodeAuth auth) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId) || auth == null) {
            LogPrinter.print("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->储存发码授权 为空 ");
            return false;
        }
        long dbClockTime = System.currentTimeMillis();
        if (Checks.hasItems(auth.getCertList())) {
            for (CertInfo obj : auth.getCertList()) {
                refreshCertTime( userId, cityId, serviceScope,clockTime, dbClockTime, obj);
            }
        }
        AuthStore.getInstance().putQrCodeResult(userId, cityId, auth);
        AuthStore.getInstance().flushAll();
        LogPrinter.print("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->储存发码授权 储存完毕 ");
        return true;
    }

    public static FourTuple<Boolean, String, String, String> queryAuthStatus(String userId) {
        return LogUtils.checkUser(userId);
    }

    /**
     * Synchronized on the class, so checks run one at a time; failures are logged and then
     * returned unchanged.
     */
    public synchronized static FourTuple<Boolean, String, Boolean, Boolean> checkAuth(String userId, String cityId, String serviceScope) {
        FourTuple<Boolean, String, Boolean, Boolean> result = LogUtils.verifyAuth(userId, cityId, serviceScope);
        if (!result.first) {
            LogUtils.info( result.toString());
        }
        return result;
    }


    /**
     * Throws before anything is stored if context is null or any of the five strings is empty.
     * Slots 1 to 6 of TempValueCache get "RSA2" and the init arguments before logging is
     * configured.
     */
    private static void setupSdk(Context context, String appId, String appSecret, String appChannelType, String cipherType, String pubKey) {
        if (Checks.isNull(context) || Checks.anyEmpty(appId, appSecret, appChannelType, cipherType, pubKey)) {
            throw new IllegalArgumentException("The initialization parameter is empty");
        }
        DataStore.initStorageMode();
        SdkProvider.info = DeviceUtil.getAppInfo(context);
        // 存储平台公钥
        DataStore.savePlatPublicKey(pubKey);
        //初始化关键信息
        TempValueCache.setSlot1("RSA2");
        TempValueCache.setSlot2(pubKey);
        TempValueCache.setSlot3(appId);
        TempValueCache.setSlot4(appSecret);
        TempValueCache.setSlot5(appChannelType);
        TempValueCache.setSlot6(cipherType);
        LogUtils.logInitParams(appId, appSecret, appChannelType, cipherType);
        initNetwork(context);
    }


    /**
     * Returns 0 when the SDK is not initialised or a parameter is empty, and 2 when no
     * authorisation or no certificate is stored. Otherwise it returns checkCertList's code,
     * computed with the authorisation's own expiry values. For example, a matching certificate
     * whose rule expiry has passed gives 3 unless an earlier check returned first.
     */
    public static QrRuleResult<Integer, String> checkNeedSynchronizeQrCodeRule(String userId, String cityId, String serviceScope) {
        if (!AppEnv.isInitialized()) {
            return new QrRuleResult<Integer, String>(0, "SDK未初始化");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId)||TextUtils.isEmpty(serviceScope)) {
            return new QrRuleResult<Integer, String>(0, "校验参数为空");
        }

        QrCodeAuth auth = AuthStore.getInstance().getQrCodeResult(userId, cityId);
        if(Checks.isNull(auth)){
            return new QrRuleResult<Integer, String>(2, "发码授权信息为空");
        }
        if(!Checks.hasItems(auth.getCertList())){
            return new QrRuleResult<Integer, String>(2, "发码授权信息中证书为空");
        }
        String qrCodeExpire = auth.getQrExpire();
        String rulExcipre =auth.getRuleExpire();
        FourTuple<Boolean, Integer, Integer, String> result = checkCertList(userId,cityId,serviceScope,auth.getCertList(),qrCodeExpire,rulExcipre);
        LogUtils.info( String.format("checkNeedSynchronizeQrCodeRule.FourTuple-> isProcess: %s,checkResult: %s, max: %s, msg: %s", result.first, result.second, result.third, result.fourth));
        // The usable flag and max are only logged; the caller gets just the code and message.
        return new QrRuleResult<Integer, String>(result.second, result.fourth);
    }
}
