// Stand-in for the AMap SDK class com.amap.api.services.busline.BusStationResult (working
// replacement over the server's stations), written from the project's callers: the stations a
// BusStationSearch found.
package com.amap.api.services.busline;

import java.util.List;

public final class BusStationResult {
  private final List<BusStationItem> busStations;

  BusStationResult(List<BusStationItem> busStations) {
    this.busStations = busStations;
  }

  public List<BusStationItem> getBusStations() {
    return busStations;
  }
}
