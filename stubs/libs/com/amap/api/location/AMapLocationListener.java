// Stand-in for the AMap SDK interface com.amap.api.location.AMapLocationListener (plain stand-in
// for a device), written from the project's callers.
package com.amap.api.location;

public interface AMapLocationListener {
  void onLocationChanged(AMapLocation location);
}
