package com.torderix.qrcode.sdk.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Content of a certificate's cert data JSON (CertInfo.getCertDataJson()): its id and signature,
 * the key pair the code is signed with, and the voucher numbers a voucher certificate counts.
 */
public class CertData {

    @SerializedName("cert_id")
    private String certId;

    @SerializedName("signature")
    private String signature;

    /**
     * The JSON name is private_secret. The field can be renamed freely, but the annotation name
     * must stay.
     */
    @SerializedName("private_secret")
    private String privateKey;

    @SerializedName("public_secret")
    private String publicKey;

    @SerializedName("sm2_userid")
    private String sm2UserId;

    /**
     * Null when the JSON has no voucher_no_list.
     */
    @SerializedName("voucher_no_list")
    private String[] voucherNoList;

    public String getCertId() {
        return certId;
    }

    public String getSignature() {
        return signature;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSm2UserId() {
        return sm2UserId;
    }

    public String[] getVoucherNoList() {
        return voucherNoList;
    }
}
