package com.torderix.sdk.core.callback;

/** Result of an SDK request: a value or an error code and message. */
public interface FailCallback<T> {

    /**
     * Each call site fixes T; requestAuthCode answers with a one-element List<Object>.
     */
    void onSuccess(T t);

    void onFail(String code, String msg);
}
