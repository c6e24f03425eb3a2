package com.torderix.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torderix.sdk.core.model.QrCodeResult;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws ride codes and turns images into the Base64 PNG text the H5 pages show.
 */
public final class BitmapEncoder {

    private BitmapEncoder() {
    }

    /** Base64 PNG of the QR image of result's data, sized to 2/3 of the screen width; null without data. */
    public static String encode(QrCodeResult result, Context context) {
        if (result == null || result.getQrcodeData() == null || result.getQrcodeData().isEmpty()) {
            return null;
        }
        int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        return encodeToBase64(toQrBitmap(result.getQrcodeData(), Math.max(size, 200)));
    }

    public static String encode(Bitmap bitmap) {
        return encodeToBase64(bitmap);
    }

    /** Base64 (NO_WRAP) of the PNG of the bitmap; null for null. */
    public static String encodeToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** QR image of the text (ISO-8859-1 so binary code data keeps its bytes), margin 1. */
    public static Bitmap toQrBitmap(String content, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth();
            int h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
