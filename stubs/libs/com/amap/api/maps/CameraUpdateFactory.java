// Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdateFactory (plain stand-in), written
// from the project's callers: the four factories they use.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {
  }

  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate(current -> position);
  }

  public static CameraUpdate newLatLng(LatLng latLng) {
    return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
  }

  // Without a rendered view there is no size to fit, so the camera centres on the bounds and keeps
  // its zoom; the padding has nothing to act on.
  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    return new CameraUpdate(current -> new CameraPosition(centre, current.zoom, 0, 0));
  }
}
