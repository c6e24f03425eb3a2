/*
 * Static entry points that build HTTP header maps for the request layer. Each builder forwards its
 * arguments unchanged to the RequestManager singleton, so all of them throw
 * IllegalArgumentException until RequestManager.init2 has run. toJson serializes a header map and
 * returns "{}" for null.
 */
package com.torderix.a.a.request;

import com.torderix.sdk.core.util.JsonUtil;

import java.util.Map;

public abstract class HeaderFactory {

    public static String toJson(Map<String, String> headers) {
        return headers == null ? "{}" : JsonUtil.toJson(headers);
    }

    public static Map<String, String> buildBizHeaders(String appId, String nonce, String sequence) {
        return RequestManager.getInstance().buildBizHeaders(appId, nonce, sequence);
    }

    public static Map<String, String> buildUploadHeaders(String nonce, String sequence, String fileMD5) {
        return RequestManager.getInstance().buildUploadHeaders(nonce, sequence, fileMD5);
    }

    public static Map<String, String> buildAuthHeaders(String userId, String cityId) {
        return RequestManager.getInstance().buildAuthHeaders(userId, cityId);
    }

    /**
     * Arguments are passed by position, so needUpdateSign becomes the nonce and overTimeStamp the
     * timestamp in RequestManager.buildSignedHeaders.
     */
    public static Map<String, String> buildSignedHeaders(String needUpdateSign, String overTimeStamp) {
        return RequestManager.getInstance().buildSignedHeaders(needUpdateSign, overTimeStamp);
    }

    public static Map<String, String> buildQueryHeaders(String appId) {
        return RequestManager.getInstance().buildQueryHeaders(appId);
    }
}
