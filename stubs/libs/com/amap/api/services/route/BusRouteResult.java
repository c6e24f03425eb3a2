// Stand-in for the AMap SDK class com.amap.api.services.route.BusRouteResult (working replacement
// over the server's stations), written from the project's callers: the paths a bus route search
// planned.
package com.amap.api.services.route;

import java.util.List;

public final class BusRouteResult {
  private final List<BusPath> paths;

  BusRouteResult(List<BusPath> paths) {
    this.paths = paths;
  }

  public List<BusPath> getPaths() {
    return paths;
  }
}
