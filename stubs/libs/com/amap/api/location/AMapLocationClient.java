// Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClient (plain stand-in for a
// device), written from the project's callers. startLocation reports one fix, a fixed point in the
// centre of Chengdu (Tianfu Square) with error code 0, to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class AMapLocationClient {
  private static final double CENTRE_LATITUDE = 30.657838;
  private static final double CENTRE_LONGITUDE = 104.066593;

  private final Handler main = new Handler(Looper.getMainLooper());
  private AMapLocationListener listener;

  public AMapLocationClient(Context context) {
  }

  public void setLocationOption(AMapLocationClientOption option) {
  }

  public void setLocationListener(AMapLocationListener listener) {
    this.listener = listener;
  }

  public void startLocation() {
    main.post(() -> {
      // The listener is read when the fix is delivered, as a device reports after the request.
      AMapLocationListener current = listener;
      if (current == null) {
        return;
      }
      AMapLocation fix = new AMapLocation("gps", 0, "success", AMapLocation.LOCATION_TYPE_GPS);
      fix.setLatitude(CENTRE_LATITUDE);
      fix.setLongitude(CENTRE_LONGITUDE);
      fix.setAccuracy(10f);
      fix.setTime(System.currentTimeMillis());
      current.onLocationChanged(fix);
    });
  }

  // H5 assistant location (the SDK answers a web page's geolocation through the client); there is
  // no device to ask here, so the page gets nothing from it.
  public void startAssistantLocation(WebView webView) {
  }

  public void stopAssistantLocation() {
  }

  /**
   * Unlike the SDK, this does not stop anything: a fix startLocation already posted still arrives.
   */
  public void stopLocation() {
  }

  public void onDestroy() {
    listener = null;
  }
}
