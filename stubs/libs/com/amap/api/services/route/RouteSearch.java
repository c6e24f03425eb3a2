// Stand-in for the AMap SDK class com.amap.api.services.route.RouteSearch (working replacement
// over the server's stations), written from the project's callers, who plan bus (metro) routes
// only. A plan is one path of one step: a straight-line walk from the start to the server station
// nearest to it, then a metro ride to the station nearest the end, on a line both stations share
// (else on the first line of the boarding station). Times assume walking at 1.2 m/s and riding at
// 10 m/s over straight-line distances. There is no path when both points are nearest the same
// station. The answer comes on the main thread to the listener set at that time, with rCode 1000,
// or no paths and an error code when the stations cannot be had.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServerStations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
  private static final float WALK_SPEED = 1.2f;
  private static final float RIDE_SPEED = 10f;
  private static final String METRO_TYPE = "地铁线路";

  public interface OnRouteSearchListener {
    void onBusRouteSearched(BusRouteResult result, int rCode);

    void onDriveRouteSearched(DriveRouteResult result, int rCode);

    void onWalkRouteSearched(WalkRouteResult result, int rCode);

    void onRideRouteSearched(RideRouteResult result, int rCode);
  }

  public static class FromAndTo {
    final LatLonPoint from;
    final LatLonPoint to;

    public FromAndTo(LatLonPoint from, LatLonPoint to) {
      this.from = from;
      this.to = to;
    }
  }

  // Mode, city and night-bus flag change nothing: there is one city and one way to plan.
  public static class BusRouteQuery {
    final FromAndTo fromAndTo;

    public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
      this.fromAndTo = fromAndTo;
    }
  }

  private OnRouteSearchListener listener;

  public RouteSearch(Context context) {
  }

  public void setRouteSearchListener(OnRouteSearchListener listener) {
    this.listener = listener;
  }

  public void calculateBusRouteAsyn(BusRouteQuery query) {
    final LatLonPoint start = query.fromAndTo.from;
    final LatLonPoint end = query.fromAndTo.to;
    ServerStations.query(stations -> new BusRouteResult(plan(stations, start, end)), (result, rCode) -> {
      OnRouteSearchListener current = listener;
      if (current != null) {
        current.onBusRouteSearched(result, rCode);
      }
    });
  }

  private static List<BusPath> plan(List<ServerStations.Station> stations, LatLonPoint start, LatLonPoint end) {
    List<BusPath> paths = new ArrayList<>();
    ServerStations.Station board = nearest(stations, start);
    ServerStations.Station alight = nearest(stations, end);
    if (board == null || alight == null || board == alight) {
      return paths;
    }
    String line = board.lines.isEmpty() ? "" : board.lines.get(0);
    for (String l : board.lines) {
      if (alight.lines.contains(l)) {
        line = l;
        break;
      }
    }
    float walkDistance = ServerStations.distance(start, board.point);
    long walkTime = Math.round(walkDistance / WALK_SPEED);
    float rideTime = Math.round(ServerStations.distance(board.point, alight.point) / RIDE_SPEED);
    // Named as AMap names metro lines, "地铁1号线(<from>--<to>)", so callers read the direction.
    String lineName = "地铁" + ServerStations.lineName(line) + "(" + board.name + "--" + alight.name + ")";
    RouteBusLineItem ride = new RouteBusLineItem(lineName, METRO_TYPE, station(board), station(alight),
        new ArrayList<>(), rideTime);
    BusStep step = new BusStep(new RouteBusWalkItem(walkDistance, walkTime), Collections.singletonList(ride));
    paths.add(new BusPath(walkTime + (long) rideTime, walkDistance, 0f, Collections.singletonList(step)));
    return paths;
  }

  private static ServerStations.Station nearest(List<ServerStations.Station> stations, LatLonPoint point) {
    ServerStations.Station best = null;
    float bestDistance = Float.MAX_VALUE;
    if (point == null) {
      return null;
    }
    for (ServerStations.Station s : stations) {
      float d = ServerStations.distance(point, s.point);
      if (d < bestDistance) {
        bestDistance = d;
        best = s;
      }
    }
    return best;
  }

  private static BusStationItem station(ServerStations.Station s) {
    List<BusLineItem> lines = new ArrayList<>();
    for (String l : s.lines) {
      lines.add(new BusLineItem("地铁" + ServerStations.lineName(l), METRO_TYPE));
    }
    return new BusStationItem(s.name, s.point, lines);
  }
}
