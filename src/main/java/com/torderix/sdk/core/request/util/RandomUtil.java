package com.torderix.sdk.core.request.util;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.storage.TempValueCache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Random values of the SDK's requests (nonces, AES keys) and the header sets built from them.
 */
public final class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private RandomUtil() {
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS[RANDOM.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    /** 32 random characters. */
    public static String nonce() {
        return random(32);
    }

    /** 16 random characters: an AES-128 key. */
    public static String generateKey() {
        return random(16);
    }

    /** 16 random characters. */
    public static String generate() {
        return random(16);
    }

    public static String urlEncode(String s) {
        return encode(s);
    }

    /** URL-encoded UTF-8; "" for null. */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** URL-decoded UTF-8, a '+' kept as it is (Base64 values pass unchanged); "" for null. */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Lower-case hex SHA-256 of the UTF-8 text. */
    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Headers of a request signed with the app secret: app id and name, nonce, timestamp, and
     * sign = SHA-256(appId + nonce + timestamp + secret). platformKey (the platform public key)
     * is sent as its SHA-256 so the server knows which key pair the app uses.
     */
    public static Map<String, String> buildDecryptedHeaders(String appId, String appName, String nonce, String platformKey,
                                                            String timestamp, FunctionalTypes.Function<String, String> nonceCodec,
                                                            FunctionalTypes.Function<String, String> timestampCodec) {
        Map<String, String> h = new HashMap<>();
        String n = nonceCodec.apply(nonce);
        String t = timestampCodec.apply(timestamp);
        h.put("appId", appId);
        h.put("appName", appName);
        h.put("nonce", n);
        h.put("timestamp", t);
        h.put("keyId", sha256(platformKey == null ? "" : platformKey));
        h.put("sign", sha256(appId + n + t + TempValueCache.getSlot4()));
        return h;
    }

    /**
     * Headers of a request of a user: access app id, app name, user, a key in the user's store
     * and the (RSA-encrypted) city, each passed through its codec.
     */
    public static Map<String, String> buildEncryptedHeaders(String accessAppId, String appName, String userId, String userKey,
                                                            String encryptedCity, FunctionalTypes.Function<String, String> idCodec,
                                                            FunctionalTypes.Function<String, String> valueCodec) {
        Map<String, String> h = new HashMap<>();
        String timestamp = Long.toString(System.currentTimeMillis());
        h.put("accessAppId", idCodec.apply(accessAppId));
        h.put("appName", appName);
        h.put("userId", idCodec.apply(userId));
        h.put("cityId", valueCodec.apply(encryptedCity));
        h.put("timestamp", timestamp);
        h.put("sign", sha256(accessAppId + userId + timestamp + (userKey == null ? "" : userKey)));
        return h;
    }

    /** Headers of a business request of the host app (app ids, nonce, app name, expiry). */
    public static Map<String, String> buildBizHeaders(String configAppId, String appId, String nonce, String appName, String overTimeStamp) {
        Map<String, String> h = new HashMap<>();
        h.put("appId", configAppId);
        h.put("bizAppId", appId);
        h.put("nonce", nonce);
        h.put("appName", appName);
        h.put("overTime", overTimeStamp);
        h.put("sign", sha256(configAppId + appId + nonce + overTimeStamp + TempValueCache.getSlot4()));
        return h;
    }
}
