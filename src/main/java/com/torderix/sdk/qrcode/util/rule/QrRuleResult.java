package com.torderix.sdk.qrcode.util.rule;

/** Two values returned together (a result and its message, or a key pair). */
public class QrRuleResult<A, B> {

    /**
     * The constructor only assigns, so both references are shared with the caller and either may
     * be null.
     */
    public final A first;
    public final B second;

    public QrRuleResult(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
