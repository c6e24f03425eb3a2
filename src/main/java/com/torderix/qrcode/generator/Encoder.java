package com.torderix.qrcode.generator;

/**
 * Package-private, so only types in this package can implement it.
 */
interface Encoder {
    /** The code's content as a hex string. */
    String buildHex();
}
