package com.torderix.sdk.core.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POST of a JSON body to the SDK server (Volley), answer parsed by Gson into the given class.
 */
public class ProtoRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final String body;
    private final Response.Listener<T> listener;

    public ProtoRequest(String url, Class<T> responseClass, Map<String, String> headers, String body,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers == null ? new HashMap<>() : headers;
        this.body = body == null ? "{}" : body;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException | java.io.UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
