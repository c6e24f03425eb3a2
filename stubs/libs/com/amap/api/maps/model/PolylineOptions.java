// Stand-in for the AMap SDK class com.amap.api.maps.model.PolylineOptions (plain stand-in), written
// from the project's callers (utils/amap/BusRouteOverlay): the points, colour and width of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
  final List<LatLng> points = new ArrayList<>();
  int color = 0xFF000000;
  float width = 10f;

  public PolylineOptions add(LatLng... points) {
    for (LatLng p : points) {
      this.points.add(p);
    }
    return this;
  }

  public PolylineOptions addAll(Iterable<LatLng> points) {
    for (LatLng p : points) {
      this.points.add(p);
    }
    return this;
  }

  public PolylineOptions color(int color) {
    this.color = color;
    return this;
  }

  public PolylineOptions width(float width) {
    this.width = width;
    return this;
  }

  public List<LatLng> getPoints() {
    return points;
  }
}
