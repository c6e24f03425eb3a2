// Stand-in for the AMap SDK class com.amap.api.services.busline.BusLineItem (working replacement
// over the server's stations), written from the project's callers: a line's name and type. The
// server's lines are metro lines, named like "地铁1号线" with type "地铁线路".
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

public class BusLineItem implements Parcelable {
  private final String busLineName;
  private final String busLineType;

  public BusLineItem(String busLineName, String busLineType) {
    this.busLineName = busLineName;
    this.busLineType = busLineType;
  }

  protected BusLineItem(Parcel in) {
    this(in.readString(), in.readString());
  }

  public String getBusLineName() {
    return busLineName;
  }

  public String getBusLineType() {
    return busLineType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(busLineName);
    dest.writeString(busLineType);
  }

  public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
    @Override
    public BusLineItem createFromParcel(Parcel in) {
      return new BusLineItem(in);
    }

    @Override
    public BusLineItem[] newArray(int size) {
      return new BusLineItem[size];
    }
  };
}
