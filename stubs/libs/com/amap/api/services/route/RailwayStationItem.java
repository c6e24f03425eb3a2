// Stand-in for the AMap SDK class com.amap.api.services.route.RailwayStationItem (working
// replacement over the server's stations), written from the project's callers: a railway stop of
// a RouteRailwayItem. The route replacement plans no railway legs, so it makes none.
package com.amap.api.services.route;

public class RailwayStationItem {
  private final String name;

  RailwayStationItem(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
