// Stand-in for the AMap SDK class com.amap.api.maps.model.LatLng (plain stand-in), written from
// the project's callers: a latitude/longitude pair in degrees.
package com.amap.api.maps.model;

public final class LatLng {
  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
