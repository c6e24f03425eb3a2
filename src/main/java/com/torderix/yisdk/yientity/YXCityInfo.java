/*
 * Describes a city for Gson binding: codes and names at country, province and city level plus the
 * services offered there. getServiceList never returns null or empty, since it builds a one-entry
 * list from the city's service scope when none was parsed.
 */
package com.torderix.yisdk.yientity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YXCityInfo {
    /**
     * The JSON key "city_id" fills the field named cityCode.
     */
    @SerializedName(value = "city_id")
    private String cityCode;
    @SerializedName(value = "city_name")
    private String cityName;
    @SerializedName(value = "country_code")
    private String countryCode;
    @SerializedName(value = "country_name")
    private String countryName;
    /**
     * Either key fills this field; Gson keeps whichever of the two it reads last.
     */
    @SerializedName(value = "provice_code", alternate = "provice_id")
    private String proviceCode;
    @SerializedName(value = "provice_name")
    private String proviceName;
    @SerializedName(value = "service_list")
    private List<ServiceListInfo> serviceList;
    @SerializedName(value = "service_scope")
    private String serviceScope;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProviceCode() {
        return proviceCode;
    }

    public String getProviceName() {
        return proviceName;
    }

    public List<ServiceListInfo> getServiceList() {
        // Without a service list, fall back to a single entry carrying the city's service scope
        if (serviceList == null || serviceList.isEmpty()) {
            // The built list replaces the stored one, so later calls return that same list, and an
            // empty list given to setServiceList is also replaced. Example: scope "x" with no list
            // yields one entry with scope "x", status "01" and all other fields null.
            serviceList = new ArrayList<>();
            ServiceListInfo serviceListInfo = new ServiceListInfo();
            serviceListInfo.setServiceScope(serviceScope);
            serviceListInfo.setStatus("01");
            serviceList.add(serviceListInfo);
        }
        return serviceList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setProviceCode(String proviceCode) {
        this.proviceCode = proviceCode;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public void setServiceList(List<ServiceListInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }
}
