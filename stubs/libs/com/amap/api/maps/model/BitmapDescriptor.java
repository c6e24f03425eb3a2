// Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor (plain stand-in),
// written from the project's callers: a marker icon, made by BitmapDescriptorFactory. Nothing is
// drawn, so it only holds what it was made from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
  private final Bitmap bitmap;
  private final int resourceId;

  BitmapDescriptor(Bitmap bitmap, int resourceId) {
    this.bitmap = bitmap;
    this.resourceId = resourceId;
  }
}
