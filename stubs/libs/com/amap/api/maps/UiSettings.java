// Stand-in for the AMap SDK class com.amap.api.maps.UiSettings (plain stand-in), written from the
// project's callers: it only keeps the switches they set.
package com.amap.api.maps;

public class UiSettings {
  private boolean zoomControlsEnabled = true;
  private boolean myLocationButtonEnabled;

  UiSettings() {
  }

  public boolean isZoomControlsEnabled() {
    return zoomControlsEnabled;
  }

  public void setZoomControlsEnabled(boolean enabled) {
    zoomControlsEnabled = enabled;
  }

  public void setMyLocationButtonEnabled(boolean enabled) {
    myLocationButtonEnabled = enabled;
  }
}
