// Stand-in for the AMap SDK class com.amap.api.services.route.DriveRouteResult (working replacement over the
// server's stations), written from the project's callers, which only name it in their
// RouteSearch.OnRouteSearchListener. The replacement plans bus (metro) routes only, so it never
// makes one.
package com.amap.api.services.route;

/**
 * Unlike AMap's DriveRouteResult, which carries the planned drive paths, this stub has no members.
 */
public final class DriveRouteResult {
  private DriveRouteResult() {
  }
}
