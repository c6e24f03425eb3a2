package com.torderix.qrcode.sdk.auth;

import com.google.gson.annotations.SerializedName;
import com.torderix.sdk.qrcode.model.CertInfo;

import java.util.List;

/**
 * Ride-code authorization of a user in a city: the certificates, when issuing expires
 * (qrExpire), when the rules expire (ruleExpire), the rule code and the authorization times.
 */
public class QrCodeAuth {

    @SerializedName("cert_list")
    private List<CertInfo> certList;
    /**
     * The expiry times are kept as the server's strings and are not parsed here.
     */
    @SerializedName("qr_expire")
    private String qrExpire;
    @SerializedName("rule_expire")
    private String ruleExpire;
    @SerializedName("rule_code")
    private String ruleCode;
    /** Time of the authorization, epoch milliseconds. */
    @SerializedName("auth_time")
    private long authTime;
    @SerializedName("auth_expire_time")
    private String authExpireTime;

    public List<CertInfo> getCertList() {
        return certList;
    }

    public String getQrExpire() {
        return qrExpire;
    }

    public String getRuleExpire() {
        return ruleExpire;
    }

    /**
     * The only setter: the rule code may be replaced after the answer is parsed.
     */
    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    /**
     * 0 when the JSON has no auth_time, because the field is a primitive.
     */
    public long getAuthTime() {
        return authTime;
    }

    public String getAuthExpireTime() {
        return authExpireTime;
    }
}
