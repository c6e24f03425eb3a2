// Stand-in for the AMap SDK class com.amap.api.services.core.SuggestionCity (part of the working
// search replacement over the server's stations), written from the project's callers. All the
// server's stations are in the one city, so the replacement never suggests another one and makes
// no SuggestionCity; the class is here for the callers' types.
package com.amap.api.services.core;

public class SuggestionCity {
  private final String cityName;
  private final String cityCode;
  private final String adCode;

  SuggestionCity(String cityName, String cityCode, String adCode) {
    this.cityName = cityName;
    this.cityCode = cityCode;
    this.adCode = adCode;
  }

  public String getCityName() {
    return cityName;
  }

  public String getCityCode() {
    return cityCode;
  }

  public String getAdCode() {
    return adCode;
  }
}
