// Stand-in for the AMap SDK class com.amap.api.maps.model.Marker (plain stand-in), written from
// the project's callers: a marker AMap.addMarker put on the map, with its title and attached object.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
  private final MarkerOptions options;
  private final List<Marker> onMap;
  private Object object;

  // Made by the stand-in AMap, which passes the list of markers on its map.
  public Marker(MarkerOptions options, List<Marker> onMap) {
    this.options = options;
    this.onMap = onMap;
  }

  public String getTitle() {
    return options.title;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public void remove() {
    onMap.remove(this);
  }
}
