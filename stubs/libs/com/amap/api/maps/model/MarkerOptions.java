// Stand-in for the AMap SDK class com.amap.api.maps.model.MarkerOptions (plain stand-in), written
// from the project's callers: the chained setters they use.
package com.amap.api.maps.model;

public final class MarkerOptions {
  LatLng position;
  String title;
  String snippet;
  BitmapDescriptor icon;
  boolean visible = true;
  float anchorU = 0.5f;
  float anchorV = 1f;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    this.anchorU = u;
    this.anchorV = v;
    return this;
  }
}
