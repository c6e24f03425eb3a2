// Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline (plain stand-in), written from
// the project's callers (utils/amap/BusRouteOverlay): a line AMap.addPolyline put on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
  private final PolylineOptions options;
  private final List<Polyline> onMap;

  // Made by the stand-in AMap, which passes the list of lines on its map.
  public Polyline(PolylineOptions options, List<Polyline> onMap) {
    this.options = options;
    this.onMap = onMap;
  }

  public List<LatLng> getPoints() {
    return options.points;
  }

  public void remove() {
    onMap.remove(this);
  }
}
