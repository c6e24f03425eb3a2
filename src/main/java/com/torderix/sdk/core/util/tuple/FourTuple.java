/*
 * Immutable holder of four values of independent types, read directly through its public final
 * fields.
 */
package com.torderix.sdk.core.util.tuple;

/** Four values returned together. */
public class FourTuple<A, B, C, D> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public FourTuple(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public String toString() {
        // Null members print as "null", e.g. "(1, null, x, 2)".
        return "(" + first + ", " + second + ", " + third + ", " + fourth + ")";
    }
}
