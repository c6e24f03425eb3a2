// Stand-in for the AMap SDK class com.amap.api.services.busline.BusStationQuery (working
// replacement over the server's stations), written from the project's callers: the station name
// searched for. All stations are in the one city, so the city changes nothing.
package com.amap.api.services.busline;

public class BusStationQuery {
  final String queryString;

  public BusStationQuery(String query, String city) {
    this.queryString = query;
  }
}
