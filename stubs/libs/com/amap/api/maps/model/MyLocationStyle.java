// Stand-in for the AMap SDK class com.amap.api.maps.model.MyLocationStyle (plain stand-in),
// written from the project's callers: the style of the my-location dot, which is never drawn here.
package com.amap.api.maps.model;

public final class MyLocationStyle {
  // Locate once and move the camera to the fix (the SDK's value).
  public static final int LOCATION_TYPE_LOCATE = 1;

  private long interval = 1000;
  private int myLocationType = LOCATION_TYPE_LOCATE;

  public MyLocationStyle interval(long intervalMs) {
    this.interval = intervalMs;
    return this;
  }

  public MyLocationStyle myLocationType(int type) {
    this.myLocationType = type;
    return this;
  }
}
