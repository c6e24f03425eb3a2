package com.torderix.sdk.core.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MACs of the SDK (HmacSHA256 over the UTF-8 text, with the UTF-8 key text), as upper-case hex: the pages' content
 * MACs, and the account and terminal MACs (4 bytes) of a MAC-protected ride code.
 */
public final class MacUtil {

    private static final String ALGORITHM = "HmacSHA256";

    private MacUtil() {
    }

    /**
     * A null key or text, or an empty key rejected by SecretKeySpec, ends in the catch and gives
     * null.
     */
    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two upper-case hex digits per byte, so byte 10 gives "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Null parts are skipped, not written as "null". There is no separator, so ("ab", "c") and
     * ("a", "bc") give the same text.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * MAC of a page's content.
     *
     * @param offset where in the MAC the answer starts (0: the whole MAC)
     */
    public static String create(String key, String message, int offset) {
        byte[] mac = key == null || message == null ? null : hmac(key, message);
        // HmacSHA256 gives 32 bytes, so offset must be 0..31. Offset 28 returns the last 4 bytes
        // as 8 hex digits.
        return mac == null || offset < 0 || offset >= mac.length ? null : hex(Arrays.copyOfRange(mac, offset, mac.length));
    }

    /** The account MAC of a code: over the card's segment, the code's time and its business data. */
    public static String calcAccountMac(String key, String cardSegment, String createTime, String busiData) {
        byte[] mac = hmac(key, join(cardSegment, createTime, busiData));
        // The first 4 of the 32 bytes, as 8 hex digits.
        return mac == null ? null : hex(Arrays.copyOf(mac, 4));
    }

    /** The terminal MAC of a code: as the account MAC, over the account MAC and the padding too. */
    public static String calcTerminalMac(String key, String cardSegment, String createTime, String busiData, String accountMac,
                                         String padding) {
        byte[] mac = hmac(key, join(cardSegment, createTime, busiData, accountMac, padding));
        return mac == null ? null : hex(Arrays.copyOf(mac, 4));
    }
}
