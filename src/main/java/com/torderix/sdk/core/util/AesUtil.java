package com.torderix.sdk.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5 with a text key: a key of 16, 24 or 32 bytes is used as is, any other text is
 * hashed (MD5) to a 128-bit key. Cipher texts are Base64 (NO_WRAP).
 */
public final class AesUtil {

    private AesUtil() {
    }

    private static SecretKeySpec key(String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            k = MessageDigest.getInstance("MD5").digest(k);
        }
        return new SecretKeySpec(k, "AES");
    }

    /** null when content or key is empty or encryption fails. */
    public static String encrypt(String content, String key) {
        if (content == null || content.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encodeToString(c.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** null when content or key is empty or content is no cipher text of that key. */
    public static String decrypt(String content, String key) {
        if (content == null || content.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(key));
            return new String(c.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
