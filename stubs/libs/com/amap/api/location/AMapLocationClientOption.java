// Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClientOption (plain stand-in
// for a device), written from the project's callers. The stand-in client's one fixed fix does not
// depend on these settings, so they are taken and not acted on.
package com.amap.api.location;

public class AMapLocationClientOption {
  public enum AMapLocationMode {
    Hight_Accuracy
  }

  public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
    return this;
  }

  public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
    return this;
  }

  public AMapLocationClientOption setOnceLocationLatest(boolean once) {
    return this;
  }
}
