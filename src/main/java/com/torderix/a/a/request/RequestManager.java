/*
 * Process-wide holder of a RequestConfig that assembles header maps for outgoing requests. init2
 * must run first: getInstance throws until then, and a later init2 replaces the instance, which
 * drops the cached default headers. Each build method starts with a fresh HashMap, copies the
 * lazily built defaults, then adds request-specific headers, so the later puts win. For example,
 * Content-Type becomes multipart/form-data for uploads. Signed, auth, query and biz headers come
 * from RandomUtil helpers, while upload headers are signed here by signRequest.
 */
package com.torderix.a.a.request;

import com.torderix.sdk.core.util.AppUtils;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.sdk.core.util.AppContext;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.RsaUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    /**
     * Null until init2 sets it. Every HeaderFactory call reaches it through getInstance.
     */
    private static RequestManager instance;

    /**
     * Built on the first defaultHeaders call and reused after that. The build methods copy it into
     * their own map and never modify it.
     */
    private Map<String, String> commonHeaders;

    private RequestConfig config;

    private RequestManager() {
    }

    private RequestManager(RequestConfig config) {
        this.config = config;
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Must call init() method before call this.");
        }
        return instance;
    }

    private static final String signRequest(String appKey, String appId, String nonce, String timestamp, String content) {
        // Returns null when Checks.allNotEmpty rejects any of the five inputs. buildUploadHeaders
        // then stores that null as the signature header.
        if (!Checks.allNotEmpty(new String[]{appKey, appId, nonce, timestamp, content})) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        // The signed text takes the form app-id=A&nonce=N&timestamp=T&message=C. For example,
        // "app-id=x&nonce=n&timestamp=1&message=m".
        buffer.append("app-id=").append(appId).append("&")
                .append("nonce=").append(nonce).append("&")
                .append("timestamp=").append(timestamp).append("&")
                .append("message=").append(content);
        String message = buffer.toString();
        LogUtils.info("newLogUpLoad: " + message);
        // The full text is logged before signing. LogUtils.sign signs it using appKey as the key.
        return LogUtils.sign(message, appKey);
    }

    /**
     * Replaces any earlier instance without carrying over its state. Rejecting null here means
     * later config reads cannot hit a null config.
     */
    public static void init2(RequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("RequestConfig cannot be null.");
        }
        instance = new RequestManager(config);
    }

    /**
     * 普通请求
     */
    private Map<String, String> defaultHeaders() {
        // Filled only on the first call. Both sdk_version and sdkversion get the config's sdk
        // version as it is at that moment.
        if (commonHeaders == null) {
            commonHeaders = new HashMap<>();
            commonHeaders.put("Accept-Encoding", "gzip, deflate");
            commonHeaders.put("Content-Type", "application/json");
            commonHeaders.put("Connection", "keep-alive");
            commonHeaders.put("Accept", "application/json");
            commonHeaders.put("sdk_version", config.getSdkVersion());
            commonHeaders.put("sdkversion", config.getSdkVersion());
            commonHeaders.put("VERSIONHEADER", "YI1.6.2");
            commonHeaders.put("COMMITID", "df1a838c");
            commonHeaders.put("language", "zh");
            commonHeaders.put("buildTimeStamp", "20200818-100416");

            // selfVersion is added only when Checks.isVersionMatch accepts "1.6.2".
            if (Checks.isVersionMatch("1.6.2")) {
                commonHeaders.put("selfVersion", "YI1.6.2");
            }
        }
        return commonHeaders;
    }

    Map<String, String> buildSignedHeaders(String nonce, String timestamp) {
        Map<String, String> headers = new HashMap<>();
        // Defaults go in first, so any header with the same name from
        // RandomUtil.buildDecryptedHeaders replaces them. TempValueCache slots 3 and 2 are read on
        // each call, not cached.
        headers.putAll(defaultHeaders());
        headers.putAll(RandomUtil.buildDecryptedHeaders(TempValueCache.getSlot3(),
                config.getAppName(),
                nonce,
                TempValueCache.getSlot2(),
                timestamp,
                RandomUtil::decode,
                RandomUtil::decode));
        return headers;
    }

    Map<String, String> buildUploadHeaders(String nonce, String sequence, String fileMD5) {
        Map<String, String> headers = new HashMap<>();
        // The current time in milliseconds as decimal text. It goes into both the signature and
        // the timestamp header, so the two always carry the same value.
        String timestamp = Long.toString(System.currentTimeMillis());
        String signature
                = signRequest("YOUR_APP_KEY",
                "YOUR_APP_ID",
                nonce,
                timestamp,
                fileMD5);

        headers.putAll(defaultHeaders());
        // Overrides the default application/json. The Accept put two lines below sets the same
        // value the defaults already hold.
        headers.put("Content-Type", "multipart/form-data");
        headers.put("app-id", "YOUR_APP_ID");
        headers.put("Accept", "application/json");
        headers.put("nonce", nonce);
        headers.put("timestamp", timestamp);
        headers.put("sequence", sequence);
        headers.put("file-md5", fileMD5);
        headers.put("signature", signature);
        headers.put("biztag", "YXSDK");
        headers.put("bundle-id", TempValueCache.getSlot5());
        headers.put("app-name", "YISDK");
        headers.put("app-version", "YI1.6.2");
        headers.put("device-id", AppUtils.getDeviceId(AppContext.getContext()));
        headers.put("device-type","Android");
        headers.put("user-id", DataStore.getUserId());
        return headers;
    }

    public void setToken(String token) {
        config.setToken(token);
    }

    public RequestConfig getConfig() {
        return config;
    }

    Map<String, String> buildAuthHeaders(String userId, String cityId) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(defaultHeaders());
        // The cityId argument is RSA-encrypted with TempValueCache slot 2 before it is passed on.
        // The config's cityId and userId are passed as they are.
        headers.putAll(RandomUtil.buildEncryptedHeaders(config.getCityId(),
                config.getAppName(),
                userId,
                config.getUserId(),
                RsaUtil.encrypt(cityId, TempValueCache.getSlot2()),
                RandomUtil::encode,
                RandomUtil::encode));
        return headers;
    }

    Map<String, String> buildQueryHeaders(String needUpdateSign) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(defaultHeaders());
        // Same call shape as buildAuthHeaders, except needUpdateSign takes the userId argument's
        // place and the encrypted value is the empty string.
        headers.putAll(RandomUtil.buildEncryptedHeaders(config.getCityId(),
                config.getAppName(),
                needUpdateSign,
                config.getUserId(),
                "",
                RandomUtil::encode,
                RandomUtil::encode));
        return headers;
    }

    Map<String, String> buildBizHeaders(String appId, String nonce, String overTimeStamp) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(defaultHeaders());
        // Both the config's app id and the caller's appId are passed, as separate arguments.
        headers.putAll(RandomUtil.buildBizHeaders(config.getAppId(),
                appId,
                nonce,
                config.getAppName(),
                overTimeStamp));
        return headers;
    }

    public String getAppName() {
        return config.getAppName();
    }

    /**
     * Writes through to the shared config, so the next auth or query headers use the new value.
     */
    public void setCityId(String cityId) {
        config.setCityId(cityId);
    }

    public void setUserId(String userId) {
        config.setUserId(userId);
    }

}
