// Stand-in for the AMap SDK class com.amap.api.services.busline.BusStationSearch (working
// replacement over the server's stations), written from the project's callers: finds the server's
// stations whose names hold the query, each with its metro lines ("地铁1号线", type "地铁线路").
// The answer comes on the main thread to the listener set at that time, with rCode 1000, or an
// empty result and an error code when the stations cannot be had.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.ServerStations;

import java.util.ArrayList;
import java.util.List;

public class BusStationSearch {
  public interface OnBusStationSearchListener {
    void onBusStationSearched(BusStationResult result, int rCode);
  }

  private final BusStationQuery query;
  private OnBusStationSearchListener listener;

  public BusStationSearch(Context context, BusStationQuery query) {
    this.query = query;
  }

  public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
    this.listener = listener;
  }

  public void searchBusStationAsyn() {
    final String keyword = query.queryString;
    ServerStations.query(stations -> {
      List<BusStationItem> found = new ArrayList<>();
      for (ServerStations.Station s : stations) {
        if (s.matches(keyword)) {
          List<BusLineItem> lines = new ArrayList<>();
          for (String line : s.lines) {
            lines.add(new BusLineItem("地铁" + ServerStations.lineName(line), "地铁线路"));
          }
          found.add(new BusStationItem(s.name, s.point, lines));
        }
      }
      return new BusStationResult(found);
    }, (result, rCode) -> {
      OnBusStationSearchListener current = listener;
      if (current != null) {
        current.onBusStationSearched(result, rCode);
      }
    });
  }
}
