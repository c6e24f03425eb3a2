package com.torderix.yisdk.yientity;

import com.google.gson.annotations.SerializedName;

public class ServiceListInfo {
    /**
     * Each field is bound to a snake_case JSON key by SerializedName, so a Java field rename is
     * safe but a key rename breaks parsing.
     */
    @SerializedName(value = "card_desc")
    private String cardDesc;
    @SerializedName(value = "card_id")
    private String cardId;
    @SerializedName(value = "card_name")
    private String cardName;
    @SerializedName(value = "logo_url")
    private String logoUrl;
    @SerializedName(value = "need_register")
    private String needRegister;
    @SerializedName(value = "open_status")
    private String openStatus;
    @SerializedName(value = "service_scope")
    private String serviceScope;
    /**
     * Has no SerializedName, so it binds under its field name; YXCityInfo sets it to "01" for its
     * synthesized entry.
     */
    private String status;

    public String getCardDesc() {
        return cardDesc;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNeedRegister() {
        return needRegister;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getStatus() {
        return status;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNeedRegister(String needRegister) {
        this.needRegister = needRegister;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
