/*
 * Holds one certificate as Gson fills it from JSON, matching each field by the snake_case key in
 * its @SerializedName, so field names may change but the keys must stay as sent. Number fields
 * missing from the JSON stay 0 and strings stay null. Most fields are fixed after parsing;
 * content, scope, tag, cert data, auth expiry, count, the second counters, refresh time and the
 * rule fields have setters so the object can be changed in place. QrCodeDispatcher reads algorithm
 * to choose between the SM2 and RSA generators.
 */
package com.torderix.sdk.qrcode.model;

import com.google.gson.annotations.SerializedName;

/**
 * A ride-code certificate issued by the SDK server: keys, code format, rule and limits.
 */
public class CertInfo {

    /** 认证 ID */
    @SerializedName("cert_id")
    private String certId;

    @SerializedName("cert_no")
    private String certNo;

    /**
     * Separate from type below: cert_type and type are two different JSON keys.
     */
    @SerializedName("cert_type")
    private String certType;

    /** certificate content, AES-encrypted with the service scope until refreshed */
    @SerializedName("cert_content")
    private String certContent;

    @SerializedName("cert_index")
    private String certIndex;

    @SerializedName("platform_cert")
    private String platformCert;

    /** 用户身份关键信息，非明文 */
    @SerializedName("user_key")
    private String userKey;

    @SerializedName("user_data")
    private String userData;

    /** "RSA" or "" / "SM2" */
    @SerializedName("algorithm")
    private String algorithm;

    @SerializedName("encrypt_type")
    private String encryptType;

    @SerializedName("sign_type")
    private String signType;

    /** {private_secret, public_secret, sm2_userid} */
    @SerializedName("secret_json")
    private String secretJson;

    /** {private_secret, public_secret, sm2_userid} */
    @SerializedName("key_store")
    private String keyStore;

    @SerializedName("extra_info")
    private String extraInfo;

    @SerializedName("qrcode_format")
    private String qrcodeFormat;

    /** "02" = online code */
    @SerializedName("auth_type")
    private String authType;

    /**
     * rule_type has only a getter, while code, version, level and name below can be rewritten
     * through their setters.
     */
    @SerializedName("rule_type")
    private String ruleType;

    @SerializedName("rule_code")
    private String ruleCode;

    @SerializedName("rule_version")
    private String ruleVersion;

    @SerializedName("rule_level")
    private String ruleLevel;

    @SerializedName("rule_name")
    private String ruleName;

    /** Level of the certificate (the price limit of a criterion code). */
    @SerializedName("level")
    private int level;

    /**
     * Comma separated; ScopeUtil.matches trims each item and compares whole items, so "ride, pay"
     * matches "pay" but not "pa".
     */
    @SerializedName("service_scope")
    private String serviceScope;

    @SerializedName("city_code")
    private String cityCode;

    @SerializedName("tag")
    private String tag;

    /**
     * The JSON key cert_data differs from the field name; Gson goes by the key.
     */
    @SerializedName("cert_data")
    private String certDataJson;

    /** yyyyMMddHHmmss */
    @SerializedName("expire_time")
    private String expireTime;

    /** yyyyMMddHHmmss */
    @SerializedName("auth_expire_time")
    private String authExpireTime;

    @SerializedName("type")
    private String type;

    @SerializedName("version")
    private String version;

    /**
     * A string under the raw_json key, not the whole JSON this object came from; it is filled only
     * when that key is sent.
     */
    @SerializedName("raw_json")
    private String rawJson;

    /** seconds a code stays valid */
    @SerializedName("expires_in")
    private int expiresIn;

    /** codes left to issue */
    @SerializedName("count")
    private int count;

    /** 0 = no limit */
    @SerializedName("max_qr_count")
    private int maxQrCount;

    /**
     * validSeconds, remainSeconds and extraSeconds are 0 when absent and each can be overwritten
     * by its setter.
     */
    @SerializedName("valid_seconds")
    private int validSeconds;

    @SerializedName("remain_seconds")
    private int remainSeconds;

    @SerializedName("extra_seconds")
    private int extraSeconds;

    /** epoch ms */
    @SerializedName("auth_time")
    private long authTime;

    /** server minus local clock, ms */
    @SerializedName("time_offset")
    private long timeOffset;

    /** ms */
    @SerializedName("refresh_interval")
    private long refreshInterval;

    /** epoch ms of the next refresh */
    @SerializedName("refresh_time")
    private long refreshTime;

    /** epoch ms of the last rule sync */
    @SerializedName("update_time")
    private long updateTime;

    public String getCertId() {
        return certId;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertContent() {
        return certContent;
    }

    /**
     * Replaces the stored content; nothing in this class tracks whether it is still encrypted.
     */
    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getCertIndex() {
        return certIndex;
    }

    public String getPlatformCert() {
        return platformCert;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * QrCodeDispatcher compares this with "SM2" ignoring case; any other value, null included,
     * selects the RSA generator.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getSignType() {
        return signType;
    }

    public String getSecretJson() {
        return secretJson;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public String getAuthType() {
        return authType;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public void setRuleVersion(String ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    public void setRuleLevel(String ruleLevel) {
        this.ruleLevel = ruleLevel;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getLevel() {
        return level;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCertDataJson() {
        return certDataJson;
    }

    public void setCertDataJson(String certDataJson) {
        this.certDataJson = certDataJson;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getAuthExpireTime() {
        return authExpireTime;
    }

    /**
     * Takes the same fixed-width yyyyMMddHHmmss text, which also lets two values compare in time
     * order as plain strings.
     */
    public void setAuthExpireTime(String authExpireTime) {
        this.authExpireTime = authExpireTime;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getRawJson() {
        return rawJson;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxQrCount() {
        return maxQrCount;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

    public void setValidSeconds(int validSeconds) {
        this.validSeconds = validSeconds;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(int remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public int getExtraSeconds() {
        return extraSeconds;
    }

    public void setExtraSeconds(int extraSeconds) {
        this.extraSeconds = extraSeconds;
    }

    public long getAuthTime() {
        return authTime;
    }

    /**
     * Adding this to the local clock gives server time, e.g. local 1,000,000 ms with offset 250
     * gives 1,000,250 ms.
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /** Marks the certificate as changed by a rule sync now. */
    public void markUpdated() {
        // Uses the device clock as is, not corrected by timeOffset.
        this.updateTime = System.currentTimeMillis();
    }
}
