package com.torderix.sdk.core.model;

import com.google.gson.annotations.SerializedName;
import com.torderix.yisdk.yientity.YXCityInfo;

import java.util.ArrayList;
import java.util.List;

/** Answer of the SDK server's city list. */
public class CityListResponse {

    @SerializedName("code")
    private String code;

    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    @SerializedName("data")
    private Data data;

    public boolean isSuccess() {
        return "0000".equals(code);
    }

    public String getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("city_list")
        private List<YXCityInfo> cityList;

        /** The cities, as the list type the SDK's callbacks pass on; null when absent. */
        public List<Object> getCityList() {
            return cityList == null ? null : new ArrayList<Object>(cityList);
        }
    }
}
