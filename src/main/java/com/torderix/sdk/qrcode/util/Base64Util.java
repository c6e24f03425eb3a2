package com.torderix.sdk.qrcode.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 with android.util.Base64 flags. */
public final class Base64Util {

    private Base64Util() {
    }

    /** Decodes Base64 text. */
    public static byte[] codec(String base64, int flags) {
        // Malformed Base64 throws IllegalArgumentException from android.util.Base64. The flags
        // must match the ones the text was encoded with.
        return Base64.decode(base64, flags);
    }

    /** Encodes bytes to Base64 (as ASCII bytes). */
    public static byte[] codec(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    /**
     * Same decoding as codec(String, int). Both names are kept as entry points.
     */
    public static byte[] decode(String base64, int flags) {
        return Base64.decode(base64, flags);
    }

    /** Base64 of the UTF-8 bytes of the text; null for null. */
    public static String encode(String text, int flags) {
        // The text is encoded as UTF-8 before Base64, so non-ASCII characters round-trip when
        // decoded as UTF-8.
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), flags);
    }
}
