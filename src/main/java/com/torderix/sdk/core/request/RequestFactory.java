package com.torderix.sdk.core.request;

import com.android.volley.Response;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.sdk.core.request.util.SequenceGenerator;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.storage.TempValueCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Native requests that pages ask for (protogenesisRequest): the page's parameters are posted as
 * JSON to its url with the SDK's business headers; the answer is handed on as parsed JSON.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    public static ProtoRequest<Object> create(String url, Map<String, String> params, String scheduleId,
                                              Response.Listener<Object> listener,
                                              Response.ErrorListener errorListener) {
        Map<String, String> headers = HeaderFactory.buildBizHeaders(TempValueCache.getSlot3(),
                RandomUtil.nonce(), SequenceGenerator.next());
        String body = JsonUtil.toJson(params == null ? new HashMap<String, String>() : params);
        return ProtoRequestFactory.createRequest(url, Object.class, headers, body, listener, errorListener,
                false, scheduleId);
    }
}
