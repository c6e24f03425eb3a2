package com.torderix.sdk.core.callback;

/**
 * The host app's side of a session authorization: it gets the encrypted nonce, the app name,
 * the sequence and the user, has them signed by its server and answers through the callback.
 */
public interface RuleContext {

    /**
     * The answer comes asynchronously through callback; SdkProvider forwards it to the host app's
     * callback.
     */
    void requestAuth(String nonce, String appName, String sequence, String userId, SignCallback callback);
}
