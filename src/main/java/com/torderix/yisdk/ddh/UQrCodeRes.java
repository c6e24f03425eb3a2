package com.torderix.yisdk.ddh;

import com.torderix.base.core.data.json.annotation.JsonName;

public class UQrCodeRes {

    @JsonName(name = "accountCertCode")
    public String accountCertCode;

    @JsonName(name = "accountToken")
    public String accountToken;

    @JsonName(name = "cardType")
    public String cardType;

    @JsonName(name = "channelMac")
    public String channelMac;

    @JsonName(name = "dataMac")
    public String dataMac;

    @JsonName(name = "desc")
    public String desc;

    @JsonName(name = "factor")
    public String factor;

    @JsonName(name = "hideTopRightMenu")
    public String hideTopRightMenu;

    @JsonName(name = "metroUid")
    public String metroUid;

    @JsonName(name = "mobile")
    public String mobile;

    @JsonName(name = "processKey")
    public String processKey;

    @JsonName(name = "refreshInterval")
    public String refreshInterval;

    @JsonName(name = "remark")
    public String remark;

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
