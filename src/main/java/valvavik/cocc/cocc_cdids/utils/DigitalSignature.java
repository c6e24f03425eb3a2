package valvavik.cocc.cocc_cdids.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Request signing helpers of Http (sorted key=value pairs, then MD5), also used for the login
 * password and for cache file names.
 */
public class DigitalSignature {

    /**
     * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits (file-name safe).
     */
    public static String EncoderByMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Two hex digits per byte, high nibble first; the & 0xf drops the sign and leading
                // zeros are kept, e.g. 0x0a gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sorts the names in place, in ascending String order.
     */
    public static void SortByName(List<String> names) {
        // Natural String order compares UTF-16 chars, so upper-case names sort before lower-case
        // ones.
        Collections.sort(names);
    }
}
