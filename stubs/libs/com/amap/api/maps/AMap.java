// Stand-in for the AMap SDK class com.amap.api.maps.AMap (plain stand-in). Written from the
// project's callers: nothing is drawn; it keeps the markers added and the camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }

  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Polyline> polylines = new ArrayList<>();
  // Starts over the city centre; zoom stays within the 3..20 range a real map allows.
  private CameraPosition camera = new CameraPosition(new LatLng(30.657838, 104.066593), 10, 0, 0);
  private MyLocationStyle myLocationStyle;
  private boolean myLocationEnabled;
  private OnMarkerClickListener onMarkerClickListener;

  AMap() {
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setMyLocationStyle(MyLocationStyle style) {
    myLocationStyle = style;
  }

  public void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options, markers);
    markers.add(marker);
    return marker;
  }

  public Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = new Polyline(options, polylines);
    polylines.add(polyline);
    return polyline;
  }

  // Removes every marker and line from the map.
  public void clear() {
    markers.clear();
    polylines.clear();
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public void moveCamera(CameraUpdate update) {
    CameraPosition next = update.apply(camera);
    float zoom = Math.max(3f, Math.min(20f, next.zoom));
    camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
  }

  // With nothing to animate, the camera moves at once.
  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  /**
   * The duration is ignored and onFinish runs before this returns, unlike the SDK, which calls it
   * when the animation ends.
   */
  public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
    moveCamera(update);
    if (callback != null) {
      callback.onFinish();
    }
  }
}
