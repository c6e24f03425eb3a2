/*
 * Base for QR data objects that render themselves as a hex string. encodeBase64 wraps the buildHex
 * output for the requested QR format, and static helpers convert dates to seconds and zero-pad hex
 * values to a fixed byte width.
 */
package com.torderix.qrcode.generator;

import android.util.Base64;

import com.torderix.sdk.qrcode.util.ByteUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;

import java.util.Date;

/**
 * 编码器基类
 */
public abstract class QrCodeEncoder implements Encoder {

    static long toUnixSeconds(Date date) {
        return LogUtils.toSeconds(date);
    }

    /**
     * Format 03 returns the hex text as is. Every other format, null included, gets Base64 of
     * ByteUtil.stringToBytes of that text with no line breaks.
     */
    public String encodeBase64(String qrcodeModel) {
        String s = buildHex();

        if (Checks.isEqual("03", qrcodeModel)) {// 03 格式不做 base64
            return s;
        } else {
            return Base64.encodeToString(ByteUtil.stringToBytes(s), Base64.NO_WRAP);
        }
    }

    /**
     * Integer division truncates, so 1,999 ms gives 1.
     */
    static long toEpochSeconds(Date date) {
        return date.getTime() / 1000;
    }

    /**
     * 补齐16进制字符串，补齐到指定byte位数
     */
    public static String toPaddedHex(Integer i, int bytes) {
        String hex = Integer.toHexString(i).toUpperCase();
        int delta = (bytes * 2) - hex.length();
        if (delta > 0) {
            StringBuffer sb = new StringBuffer();
            while (delta > 0) {
                sb.append("0");
                delta--;
            }
            sb.append(hex);
            hex = sb.toString();
        }
        return hex;
    }

    public static String toPaddedHex(Long i, int bytes) {
        String hex = Long.toHexString(i).toUpperCase();
        int delta = (bytes * 2) - hex.length();
        if (delta > 0) {
            StringBuffer sb = new StringBuffer();
            while (delta > 0) {
                sb.append("0");
                delta--;
            }
            sb.append(hex);
            hex = sb.toString();
        }
        return hex;
    }
}
