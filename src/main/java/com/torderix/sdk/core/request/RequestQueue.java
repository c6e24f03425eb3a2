package com.torderix.sdk.core.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

/** The SDK's one Volley request queue, made on first use with the application context. */
public final class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    private com.android.volley.RequestQueue queue;

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public synchronized RequestQueue init(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return this;
    }

    public RequestQueue withContext(Context context) {
        return init(context);
    }

    public <T> Request<T> add(Request<T> request) {
        if (queue == null) {
            throw new IllegalStateException("RequestQueue.init(context) must be called first");
        }
        return queue.add(request);
    }
}
