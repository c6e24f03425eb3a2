// Stand-in for the SenseID ID-card OCR SDK's result (see IdCardApi here): what the app reads of a
// scanned card, made from the scan data as OfflineIdCardLibrary hands it over.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Bitmap;

public final class IdCardInfo {
    private final String name;
    private final String number;
    private final String address;
    private final Bitmap frontImage;

    IdCardInfo(IdCardData data) {
        this.name = data.name;
        this.number = data.number;
        this.address = data.address;
        this.frontImage = toBitmap(data.frontImage, data.frontWidth, data.frontHeight);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    /** The front page as read, or null when it was not scanned. */
    public Bitmap getFrontImage() {
        return frontImage;
    }

    /** BGR pixels, 3 bytes each, row by row, into an ARGB Bitmap. */
    private static Bitmap toBitmap(byte[] bgr, int width, int height) {
        if (bgr == null || width <= 0 || height <= 0 || bgr.length < width * height * 3) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * 3;
            pixels[i] = 0xFF000000 | (bgr[p + 2] & 0xFF) << 16 | (bgr[p + 1] & 0xFF) << 8 | (bgr[p] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
