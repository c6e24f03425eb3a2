// Stand-in for the AMap SDK class com.amap.api.services.help.Tip (working replacement over the
// server's stations), written from the project's callers: one input tip, here always a metro
// station of the server, with its id and point.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
  private final String poiID;
  private final LatLonPoint point;
  private final String name;
  private final String address;

  Tip(String poiID, LatLonPoint point, String name, String address) {
    this.poiID = poiID;
    this.point = point;
    this.name = name;
    this.address = address;
  }

  public String getPoiID() {
    return poiID;
  }

  public LatLonPoint getPoint() {
    return point;
  }

  // For a station: its name followed by "(地铁站)".
  public String getName() {
    return name;
  }

  // For a station: its lines, e.g. "1号线;2号线".
  public String getAddress() {
    return address;
  }

  @Override
  public String toString() {
    return name;
  }
}
