package com.torderix.sdk.core.callback;

/** The host app's signature of a session authorization request. */
public interface SignCallback {

    /**
     * @param authStr    the signed authorization text
     * @param signature  its signature
     * @param authCookie the signature type (e.g. "RSA2")
     */
    void onSign(String authStr, String signature, String authCookie);
}
