package com.torderix.core.base.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.torderix.sdk.core.network.ProtoRequest;

import java.util.Map;

/** Builds the SDK's JSON requests. */
public final class ProtoRequestFactory {

    /**
     * Socket timeout of each request: 10000 ms, ten seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private ProtoRequestFactory() {
    }

    /**
     * @param shouldCache whether Volley may answer from its cache
     * @param tag         tag of the request (the user), to cancel a user's requests
     */
    public static <T> ProtoRequest<T> createRequest(String url, Class<T> cls, Map<String, String> headers, String body,
                                                    Response.Listener<T> listener, Response.ErrorListener errorListener,
                                                    boolean shouldCache, String tag) {
        ProtoRequest<T> request = new ProtoRequest<>(url, cls, headers, body, listener, errorListener);
        request.setShouldCache(shouldCache);
        request.setTag(tag);
        // Zero retries, so a request that times out is not sent again. It fails once to the error
        // listener after ten seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }
}
