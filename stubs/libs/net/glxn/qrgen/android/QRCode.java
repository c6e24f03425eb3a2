// Stand-in for QRGen's class net.glxn.qrgen.android.QRCode (the Android flavour is not served by
// the registry), written from the project's callers (ExchangeSuccessActivity, QrCardActivity,
// ExchangeMine*Activity): a builder for a QR code of a text, encoded by ZXing's QRCodeWriter with
// the hints and error correction given, drawn black on white as a bitmap of the size given
// (125 x 125 unless set, as in QRGen).
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCode {
  private static final int ON_COLOR = 0xFF000000;
  private static final int OFF_COLOR = 0xFFFFFFFF;

  private final String text;
  private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
  private int width = 125;
  private int height = 125;

  protected QRCode(String text) {
    this.text = text;
  }

  public static QRCode from(String text) {
    return new QRCode(text);
  }

  public QRCode withSize(int width, int height) {
    this.width = width;
    this.height = height;
    return this;
  }

  public QRCode withErrorCorrection(ErrorCorrectionLevel level) {
    return withHint(EncodeHintType.ERROR_CORRECTION, level);
  }

  public QRCode withHint(EncodeHintType hintType, Object value) {
    hints.put(hintType, value);
    return this;
  }

  public Bitmap bitmap() {
    BitMatrix matrix;
    try {
      matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
    } catch (WriterException e) {
      throw new RuntimeException("Failed to create QR image from text due to underlying exception", e);
    }
    int w = matrix.getWidth();
    int h = matrix.getHeight();
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        pixels[y * w + x] = matrix.get(x, y) ? ON_COLOR : OFF_COLOR;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    return bitmap;
  }
}
