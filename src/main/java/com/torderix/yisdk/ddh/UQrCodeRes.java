/*
 * Plain data holder that Gson fills from a JSON object. Each @SerializedName fixes the JSON key,
 * so renaming a Java field does not change what is read. Every field is a String, including
 * interval and flag values, so callers must parse them and handle null when a key is absent from
 * the JSON. Fields are public and also reachable through getters and setters, and neither path
 * validates anything.
 */
package com.torderix.yisdk.ddh;

import com.google.gson.annotations.SerializedName;

public class UQrCodeRes {

    @SerializedName("accountCertCode")
    public String accountCertCode;

    @SerializedName("accountToken")
    public String accountToken;

    @SerializedName("cardType")
    public String cardType;

    @SerializedName("channelMac")
    public String channelMac;

    @SerializedName("dataMac")
    public String dataMac;

    @SerializedName("desc")
    public String desc;

    @SerializedName("factor")
    public String factor;

    /**
     * Holds the flag as text, so callers compare strings rather than read a boolean.
     */
    @SerializedName("hideTopRightMenu")
    public String hideTopRightMenu;

    @SerializedName("metroUid")
    public String metroUid;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("processKey")
    public String processKey;

    /**
     * Gson's String handling reads a JSON number or a JSON string into this field. Conversion to a
     * number happens only in a caller, so a bad value fails there and not during parsing.
     */
    @SerializedName("refreshInterval")
    public String refreshInterval;

    @SerializedName("remark")
    public String remark;

    /**
     * Getters return the stored reference unchanged, which is null for any key missing from the
     * JSON.
     */
    public String getAccountCertCode() {
        return accountCertCode;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChannelMac() {
        return channelMac;
    }

    public String getDataMac() {
        return dataMac;
    }

    public String getDesc() {
        return desc;
    }

    public String getFactor() {
        return factor;
    }

    public String getHideTopRightMenu() {
        return hideTopRightMenu;
    }

    public String getMetroUid() {
        return metroUid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getRefreshInterval() {
        return refreshInterval;
    }

    public String getRemark() {
        return remark;
    }

    public void setAccountCertCode(String accountCertCode) {
        this.accountCertCode = accountCertCode;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannelMac(String channelMac) {
        this.channelMac = channelMac;
    }

    public void setDataMac(String dataMac) {
        this.dataMac = dataMac;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setHideTopRightMenu(String hideTopRightMenu) {
        this.hideTopRightMenu = hideTopRightMenu;
    }

    public void setMetroUid(String metroUid) {
        this.metroUid = metroUid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
