// Stand-in for the class codec.barcode.bitmap.render.BitMatrixRenderer of an unidentified barcode
// library (not served by the registry), written from the project's callers
// (extentions/StringEx.toShapeCode): draws a ZXing BitMatrix as an Android bitmap, one pixel per
// matrix cell, in the colours of the RenderConfig.
package codec.barcode.bitmap.render;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public final class BitMatrixRenderer {
  private BitMatrixRenderer() {
  }

  public static Bitmap toBitmap(BitMatrix matrix, RenderConfig config) {
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      int row = y * width;
      for (int x = 0; x < width; x++) {
        pixels[row + x] = matrix.get(x, y) ? config.onColor : config.offColor;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
