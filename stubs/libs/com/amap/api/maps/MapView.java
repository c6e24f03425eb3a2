// Stand-in for the AMap SDK class com.amap.api.maps.MapView (plain stand-in: the real one is a
// native renderer fed by AMap's cloud). Written from the project's callers: an empty FrameLayout
// with the lifecycle calls they forward and getMap().
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final AMap map = new AMap();

  // The constructor layout inflation uses.
  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AMap getMap() {
    return map;
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }
}
