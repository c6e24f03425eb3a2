// Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptorFactory (plain
// stand-in), written from the project's callers: icons from a bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
  private BitmapDescriptorFactory() {
  }

  public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap, 0);
  }

  public static BitmapDescriptor fromResource(int resourceId) {
    return new BitmapDescriptor(null, resourceId);
  }
}
