// Stand-in for the AMap SDK class com.amap.api.services.busline.BusStationItem (working
// replacement over the server's stations), written from the project's callers: a station's name,
// point and the lines that stop there.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusStationItem implements Parcelable {
  private final String busStationName;
  private final LatLonPoint latLonPoint;
  private final List<BusLineItem> busLineItems;

  public BusStationItem(String busStationName, LatLonPoint latLonPoint, List<BusLineItem> busLineItems) {
    this.busStationName = busStationName;
    this.latLonPoint = latLonPoint;
    this.busLineItems = busLineItems;
  }

  public String getBusStationName() {
    return busStationName;
  }

  public LatLonPoint getLatLonPoint() {
    return latLonPoint;
  }

  public List<BusLineItem> getBusLineItems() {
    return busLineItems;
  }

  @Override
  public String toString() {
    return busStationName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(busStationName);
    dest.writeParcelable(latLonPoint, flags);
    dest.writeTypedList(busLineItems);
  }

  public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
    @Override
    public BusStationItem createFromParcel(Parcel in) {
      return new BusStationItem(in.readString(),
          in.readParcelable(LatLonPoint.class.getClassLoader()),
          in.createTypedArrayList(BusLineItem.CREATOR));
    }

    @Override
    public BusStationItem[] newArray(int size) {
      return new BusStationItem[size];
    }
  };
}
