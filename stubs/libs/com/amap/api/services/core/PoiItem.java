// Stand-in for the AMap SDK class com.amap.api.services.core.PoiItem (part of the working search
// replacement over the server's stations), written from the project's callers: one point of
// interest, here always a metro station of the server.
package com.amap.api.services.core;

public class PoiItem {
  private final String poiId;
  private final LatLonPoint latLonPoint;
  private final String title;
  private final String snippet;
  private String typeCode = "";
  private int distance = -1;

  public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
    this.poiId = poiId;
    this.latLonPoint = latLonPoint;
    this.title = title;
    this.snippet = snippet;
  }

  public String getPoiId() {
    return poiId;
  }

  public LatLonPoint getLatLonPoint() {
    return latLonPoint;
  }

  // For a station: its name followed by "(地铁站)", as AMap titles metro stations.
  public String getTitle() {
    return title;
  }

  // For a station: its lines, e.g. "1号线;2号线".
  public String getSnippet() {
    return snippet;
  }

  public String getTypeCode() {
    return typeCode;
  }

  public void setTypeCode(String typeCode) {
    this.typeCode = typeCode;
  }

  // The server's stations carry no district, so the district name is empty.
  public String getAdName() {
    return "";
  }

  // Metres from the search centre, or -1 when the search had no centre.
  public int getDistance() {
    return distance;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  @Override
  public String toString() {
    return title;
  }
}
