// Stand-in for the AMap SDK class com.amap.api.location.AMapLocation (plain stand-in for a
// device), written from the project's callers: an android.location.Location with AMap's error code,
// error text and location type. Made only by the stand-in AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
  // The SDK's location type of a satellite fix.
  static final int LOCATION_TYPE_GPS = 1;

  private final int errorCode;
  private final String errorInfo;
  private final int locationType;

  AMapLocation(String provider, int errorCode, String errorInfo, int locationType) {
    super(provider);
    this.errorCode = errorCode;
    this.errorInfo = errorInfo;
    this.locationType = locationType;
  }

  // 0 means success.
  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorInfo() {
    return errorInfo;
  }

  public int getLocationType() {
    return locationType;
  }

  // The stand-in device is always in the city centre: the city's telephone area code and a plain address.
  public String getCityCode() {
    return "028";
  }

  public String getAddress() {
    return "天府广场";
  }
}
