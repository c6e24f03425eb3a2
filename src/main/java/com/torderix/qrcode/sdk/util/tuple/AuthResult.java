package com.torderix.qrcode.sdk.util.tuple;

import com.torderix.sdk.core.util.tuple.FourTuple;

/** Outcome of a certificate check: (passed, message, recently authorized, refresh local). */
public class AuthResult<A, B, C, D> extends FourTuple<A, B, C, D> {

    /**
     * Parts are read positionally; SdkManager.generate treats first as passed and second as the
     * failure message.
     */
    public AuthResult(A first, B second, C third, D fourth) {
        super(first, second, third, fourth);
    }
}
