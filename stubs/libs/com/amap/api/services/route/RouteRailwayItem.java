// Stand-in for the AMap SDK class com.amap.api.services.route.RouteRailwayItem (working
// replacement over the server's stations), written from the project's callers: a railway leg of a
// BusStep. The route replacement plans no railway legs, so it makes none (BusStep's railway is
// null).
package com.amap.api.services.route;

public class RouteRailwayItem {
  private final String trip;
  private final RailwayStationItem departurestop;
  private final RailwayStationItem arrivalstop;

  RouteRailwayItem(String trip, RailwayStationItem departurestop, RailwayStationItem arrivalstop) {
    this.trip = trip;
    this.departurestop = departurestop;
    this.arrivalstop = arrivalstop;
  }

  public String getTrip() {
    return trip;
  }

  public RailwayStationItem getDeparturestop() {
    return departurestop;
  }

  public RailwayStationItem getArrivalstop() {
    return arrivalstop;
  }
}
