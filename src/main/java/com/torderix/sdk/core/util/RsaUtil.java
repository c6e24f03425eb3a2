package com.torderix.sdk.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the SDK: encryption with the platform's or a user's public key (Base64 X.509), and
 * "RSA2" signatures (SHA256withRSA) with a Base64 PKCS#8 private key.
 */
public final class RsaUtil {

    private RsaUtil() {
    }

    /**
     * Takes PEM text or bare Base64. Armor lines such as "-----BEGIN PUBLIC KEY-----" and all
     * whitespace are removed before decoding.
     */
    private static byte[] keyBytes(String key) {
        String k = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.decode(k, Base64.DEFAULT);
    }

    static PublicKey publicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes(key)));
    }

    static PrivateKey privateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes(key)));
    }

    /** Base64 of the RSA/ECB/PKCS1 encryption of data (in blocks); null on any failure. */
    public static String encrypt(String data, String publicKey) {
        if (data == null || publicKey == null || publicKey.isEmpty()) {
            return null;
        }
        try {
            PublicKey key = publicKey(publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            // PKCS#1 v1.5 padding costs 11 bytes per block. A 2048-bit key therefore takes at most
            // 256 - 11 = 245 bytes at a time, and a 600-byte text gives three 256-byte blocks.
            int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8 - 11;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // doFinal resets the cipher to its initialised state, so one init serves every block.
            // Empty data encrypts no block.
            for (int off = 0; off < plain.length; off += block) {
                out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** SHA256withRSA signature of data; null on any failure. */
    public static byte[] sign(byte[] data, String privateKey) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(privateKey(privateKey));
            s.update(data);
            return s.sign();
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 SHA256withRSA signature of the UTF-8 text; null on any failure. */
    public static String sign(String content, String privateKey) {
        byte[] sig = content == null ? null : sign(content.getBytes(StandardCharsets.UTF_8), privateKey);
        return sig == null ? null : Base64.encodeToString(sig, Base64.NO_WRAP);
    }

    /** Checks a Base64 SHA256withRSA signature of the UTF-8 text. */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(publicKey(publicKey));
            s.update(content.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
