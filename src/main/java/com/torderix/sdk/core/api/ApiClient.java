/*
 * Posts a city-list request for the stored user to the SDK server on the shared Volley queue,
 * answering through the given listeners. The JSON body carries user_id and city_id, and the
 * headers are the user's auth headers for that city plus the appId from the temp cache.
 */
package com.torderix.sdk.core.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.a.a.session.AppEnv;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.sdk.core.model.CityListResponse;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.storage.DataStore;
import com.torderix.storage.TempValueCache;
import com.torderix.yisdk.b.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the SDK server made for the current user: the city list (the cities the user can
 * ride in, starting from the given city).
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static void execute(String cityId, Response.Listener<CityListResponse> listener,
                               Response.ErrorListener errorListener) {
        // Without a network the error listener is called at once on the caller's thread with a
        // NoConnectionError, and nothing is built or sent.
        if (!NetworkUtils.isNetworkAvailable(AppEnv.getContext())) {
            errorListener.onErrorResponse(new NoConnectionError());
            return;
        }
        String userId = DataStore.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("city_id", cityId);
        Map<String, String> headers = HeaderFactory.buildAuthHeaders(userId, cityId);
        // Put after the auth headers are built, so this value replaces any appId key they already
        // carry.
        headers.put("appId", TempValueCache.getSlot3());
        ProtoRequest<CityListResponse> request = ProtoRequestFactory.createRequest(ApiUrls.cityListUrl, CityListResponse.class,
                headers, HeaderFactory.toJson(params), listener, errorListener, false, userId);
        RequestQueue.getInstance().init(AppEnv.getContext()).add(request);
    }
}
