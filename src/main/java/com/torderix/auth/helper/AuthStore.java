/*
 * Keeps session authorizations and QR-code certificate results in in-memory maps that act as a
 * write-back cache over DataStore. Reads check memory first. On a miss they load from DataStore
 * and record a JSON fingerprint of what was loaded. putSession and putQrCodeResult change only
 * memory, except that a null session is removed from storage at once. flushAll later persists each
 * entry whose current JSON differs from its fingerprint. syncQrCodeRule edits a cached certificate
 * in place and then flushes, and clearAll empties memory and storage together.
 */
package com.torderix.auth.helper;

import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.qrcode.sdk.auth.QrCodeAuth;
import com.torderix.qrcode.sdk.auth.RuleResult;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.storage.DataStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理会话数据和证书数据
 */
public class AuthStore {

    /**
     * Keyed by the bare qrCode. Callers get these very objects back, so changes they make become
     * durable only through flushAll.
     */
    private Map<String, SdkAuth> sessionResults =                  //保存正在使用的会话授权结果
            new ConcurrentHashMap<String, SdkAuth>();

    /**
     * Holds, per key, the JSON last loaded from or written to DataStore; the flush methods compare
     * against it to skip unchanged entries. One map serves both session keys and joined
     * qrCode/cardNo keys.
     */
    private Map<String, String> fingerprints=                   //缓存数据的指纹
            new ConcurrentHashMap<>();

    /**
     * Keyed by Checks.joinKey(qrCode, cardNo), so the same qrCode with different card numbers
     * keeps separate certificate results.
     */
    private Map<String, QrCodeAuth> qrCodeResults =                //保存二维码证书生成结果
            new ConcurrentHashMap<String, QrCodeAuth>();

    //1. 单例
    private static class AuthStoreHolder {
        /**
         * Holder idiom: the instance is created when AuthStoreHolder is first initialized, on the
         * first getInstance call. Class initialization makes that creation happen once, even
         * across threads.
         */
        private final static AuthStore INSTANCE = new AuthStore();
    }
    private AuthStore() {}

    public final static AuthStore getInstance() {
        return AuthStoreHolder.INSTANCE;
    }


    //2. 按照业务处理来加载缓存数据

    private void loadSession(String key) {
        // Only a non-null stored value is cached. On a miss nothing is recorded, so the next
        // getSession asks DataStore again.
        SdkAuth result = DataStore.getSdkAuth(key);
        if (result != null) {
            sessionResults.put(key, result);
            fingerprints.put(key, JsonUtil.toJson(result));
        }
    }

    private QrCodeAuth loadQrCodeResult(String qrCode, String cardNo) {
        // Must build the same joined key as putQrCodeResult and getQrCodeResult so that loaded
        // entries line up with in-memory ones.
        String key = Checks.joinKey(qrCode, cardNo);
        QrCodeAuth result = DataStore.getQrCodeAuth(key);
        if (Checks.isNull(result)) {
            return null;
        }
        qrCodeResults.put(key, result);
        // Recording the fingerprint of the loaded value means an unmodified entry is not written
        // back by the next flush.
        fingerprints.put(key, JsonUtil.toJson(result));
        return result;
    }


    //3. 核心逻辑

    private static void logInfo(String str) {
        LogUtils.i("PersistenceHelper: " + str);
    }

    //------------------- session------------------

    private void flushSessions() {
        // ConcurrentHashMap iteration tolerates puts and removes from other threads during the
        // loop. Each value is re-read by key, so the latest value is the one used.
        for (Map.Entry<String, SdkAuth> entry : sessionResults.entrySet()) {
            String key = entry.getKey();
            SdkAuth value = sessionResults.get(key);
            if (value == null) {
                sessionResults.remove(key);
                fingerprints.remove(key);
                DataStore.saveSdkAuth(key, null);
                continue;
            }
            String fp = JsonUtil.toJson(value);
            // Skips the DataStore write when the entry is unchanged since its last load or save.
            // Example: a session loaded and left untouched produces the same JSON and is skipped.
            // After one of its fields changes, the JSON differs, so it is saved and its
            // fingerprint replaced.
            if (Checks.isEqual(fp,fingerprints.get(key))) continue;
            fingerprints.put(key, fp);
            DataStore.saveSdkAuth(key, value);
        }
    }


    //------------------- QrCodeAuth 二维码证书授权 ------------------

    private void flushQrCodeResults() {
        // Same fingerprint-based write-back as flushSessions, applied to the QR-code result map
        // and DataStore's QR-code storage.
        for (Map.Entry<String, QrCodeAuth> entry : qrCodeResults.entrySet()) {
            String key = entry.getKey();
            QrCodeAuth value = qrCodeResults.get(key);
            if (value == null) {
                qrCodeResults.remove(key);
                fingerprints.remove(key);
                DataStore.saveQrCodeAuth(key, null);
                continue;
            }
            String fp = JsonUtil.toJson(value);
            if (Checks.isEqual(fp,fingerprints.get(key))) continue;
            fingerprints.put(key, fp);
            DataStore.saveQrCodeAuth(key, value);
        }
    }


    //4. 开放接口

    //------------------- session 会话授权 ------------------

    /**
     * 保存会话授权结果
     *
     * @param qrCode 会话的key
     * @param auth   授权信息, 为null时移除
     * @return AuthStore
     */
    public AuthStore putSession(String qrCode, SdkAuth auth) {

        // An empty key is silently ignored. A null auth removes the entry from memory and
        // clears its stored copy.
        if (Checks.isNotEmpty(qrCode)) {
            if (auth != null) {
                // The new auth is only cached here; it reaches DataStore on the next flushAll.
                sessionResults.put(qrCode, auth);
            } else {
                // Removal reaches storage immediately. The fingerprint is dropped so that a later
                // put under the same key is treated as new.
                sessionResults.remove(qrCode);
                fingerprints.remove(qrCode);
                DataStore.saveSdkAuth(qrCode, null);
            }
        }
        return this;
    }

    /**
     * 根据qrCode获取会话授权结果
     *
     * @param qrCode 会话的key
     * @return sessionAuth
     */
    public SdkAuth getSession(String qrCode) {
        // Falls back to DataStore on a miss; if storage has nothing either, null is returned.
        if (Checks.isNull(sessionResults.get(qrCode))) {
            loadSession(qrCode);
        }
        return sessionResults.get(qrCode);
    }


    //------------------- QrCodeAuth 二维码证书授权 ------------------

    /**
     * 同步resp的CertInfo
     *
     * @param qrCode      请求参数中的qrCode
     * @param cardNo      请求参数中的cardNo
     * @param syncCertRuleResult 同步的数据
     * @return true: 同步成功, false: 同步失败
     */
    public QrRuleResult<Boolean, String> syncQrCodeRule(String qrCode, String cardNo, RuleResult syncCertRuleResult) {
        // Each result pairs a success flag with a tagged message. The early returns never write to
        // DataStore.
        if (Checks.isNull(syncCertRuleResult)) {return new QrRuleResult<>(false, "[syncQrCodeRule] ruleResult is null");}
        QrCodeAuth cacheQrAuth = getQrCodeResult(qrCode, cardNo);
        if (Checks.isNull(cacheQrAuth)) {return new QrRuleResult<>(false, "[syncQrCodeRule] _QrCodeAuthResult is null");}
        // This ruleCode update is applied to the cached object even if a later check returns
        // false, and any later flushAll would persist it.
        if (Checks.isNotEmpty(syncCertRuleResult.getRuleCode())) {
            //更新rulecode
            cacheQrAuth.setRuleCode(syncCertRuleResult.getRuleCode());
        }
        // Only the first certificate and the first rule info take part in the sync, so both lists
        // must be non-empty.
        if (!Checks.isNotEmpty(cacheQrAuth.getCertList()) || !Checks.isNotEmpty(syncCertRuleResult.getRuleInfos())) {
            return new QrRuleResult<>(false, "[syncQrCodeRule] CertList or RuleInfos is empty!");
        }

        RuleResult.RuleInfo syncRuleInfo = (RuleResult.RuleInfo) syncCertRuleResult.getRuleInfos().get(0);
        CertInfo cacheCert = (CertInfo) cacheQrAuth.getCertList().get(0);
        if (Checks.isNull(cacheCert)) {return new QrRuleResult<>(false, "[syncQrCodeRule] _CertInfo is null");}
        if (Checks.isNull(syncRuleInfo)) {return new QrRuleResult<>(false, "[syncQrCodeRule] _RuleInfo is null");}
        // The scopes must match exactly; a rule for another service scope is rejected rather than
        // merged.
        if (!Checks.isEqual(cacheCert.getServiceScope(), syncRuleInfo.getServiceScope())) {
            return new QrRuleResult<>(false, "[syncQrCodeRule] ServiceScope is different");
        }

        // Rule fields are copied onto the cached CertInfo object itself, so the map entry changes
        // without any put.
        cacheCert.setRuleCode(syncRuleInfo.getRuleCode());
        cacheCert.setCount(syncRuleInfo.getCount());
        cacheCert.setValidSeconds(syncRuleInfo.getValidSeconds());
        cacheCert.setRemainSeconds(syncRuleInfo.getRemainSeconds());
        cacheCert.setExtraSeconds(syncRuleInfo.getExtraSeconds());
        cacheCert.setRuleVersion(syncRuleInfo.getRuleVersion());
        cacheCert.setServiceScope(syncRuleInfo.getServiceScope());
        cacheCert.setRuleLevel(syncRuleInfo.getRuleLevel());
        cacheCert.setAuthExpireTime(syncRuleInfo.getAuthExpireTime());
        cacheCert.setTag(syncRuleInfo.getTag());
        cacheCert.setCertDataJson(syncRuleInfo.getCertDataJson());
        cacheCert.setRuleName(syncRuleInfo.getRuleName());
        cacheCert.markUpdated();

        // Resets the generation counter for this qrCode/cardNo, so the refreshed count starts from
        // zero generated codes. flushAll then persists the edited certificate, because its JSON no
        // longer matches its fingerprint.
        DataStore.resetQrGenCount(qrCode, cardNo);
        flushAll();
        return new QrRuleResult<>(true, "[syncQrCodeRule] success!");

    }

    /**
     * 保存 QrCodeAuthResult
     *
     * @param qrCode     请求参数中的qrCode,与cardNo组合成唯一key
     * @param cardNo     请求参数中的cardNo
     * @param authResult 授权信息
     */
    public void putQrCodeResult(String qrCode, String cardNo, QrCodeAuth authResult) {
        String key = Checks.joinKey(qrCode, cardNo);
        // Only memory is updated. A null authResult makes ConcurrentHashMap.put throw
        // NullPointerException.
        qrCodeResults.put(key, authResult);
    }

    /**
     * 获取 QrCodeAuthResult
     *
     * @param qrCode 请求参数中的qrCode,与cardNo组合成唯一key
     * @param cardNo 请求参数中的cardNo
     * @return 电子证书
     */
    public QrCodeAuth getQrCodeResult(String qrCode, String cardNo) {
        String key = Checks.joinKey(qrCode, cardNo);
        QrCodeAuth qrCodeAuth = qrCodeResults.get(key);
        if (Checks.isNull(qrCodeAuth)) {
            qrCodeAuth = loadQrCodeResult(qrCode, cardNo);
        }
        return qrCodeAuth;
    }

    /**
     * Returns the rule type of the first certificate, or "" when there is no result or no
     * certificate.
     */
    public String getCertSn(String qrCode, String cardNo) {
        String certSn = "";
        QrCodeAuth qrCodeAuth = getQrCodeResult(qrCode, cardNo);
        if (!Checks.isNull(qrCodeAuth) && Checks.isNotEmpty(qrCodeAuth.getCertList())) {
            CertInfo certInfo = (CertInfo) qrCodeAuth.getCertList().get(0);
            certSn = certInfo.getRuleType();
        }
        return certSn;
    }

    //------------------- session & QrCode 刷新&清除数据 ------------------

    /**
     * 缓存会话数据
     */
    public void flushAll() {
        // Sessions are flushed first, then QR-code results; the two passes do not depend on each
        // other.
        flushSessions();
        flushQrCodeResults();
    }

    /**
     * 清除会话数据
     */
    public void clearAll() {
        // Fingerprints are dropped together with the maps, so nothing is later compared against
        // stale JSON. DataStore is then cleared, including its H5 entries.
        logInfo("clear all cache data!!!!");
        if (fingerprints != null) {fingerprints.clear();}
        if (sessionResults != null) {sessionResults.clear();}
        if (qrCodeResults != null) {qrCodeResults.clear();}
        DataStore.clearAll();
        DataStore.clearH5Entries();
    }

}
