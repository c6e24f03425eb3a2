// Stand-in for Meiqia's class com.meiqia.meiqiasdk.util.MQUtils (the Meiqia chat SDK is not served
// by the registry), written from the project's caller MQGlideImageLoader: drawableToBitmap, which
// draws a drawable into a new bitmap of its size (1 x 1 when it has none).
package com.meiqia.meiqiasdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class MQUtils {
  private MQUtils() {
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable == null) return null;
    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    int width = Math.max(drawable.getIntrinsicWidth(), 1);
    int height = Math.max(drawable.getIntrinsicHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }
}
