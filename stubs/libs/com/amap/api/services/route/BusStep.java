// Stand-in for the AMap SDK class com.amap.api.services.route.BusStep (working replacement over
// the server's stations), written from the project's callers: one step of a BusPath, a walk and
// then a ride. The server's stations carry no doorways and the replacement plans no railway legs,
// so entrance, exit and railway are null.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusStep implements Parcelable {
  private final RouteBusWalkItem walk;
  private final List<RouteBusLineItem> busLines;

  BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
    this.walk = walk;
    this.busLines = busLines;
  }

  public RouteBusWalkItem getWalk() {
    return walk;
  }

  public List<RouteBusLineItem> getBusLines() {
    return busLines;
  }

  public Doorway getEntrance() {
    return null;
  }

  public Doorway getExit() {
    return null;
  }

  public RouteRailwayItem getRailway() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(walk, flags);
    dest.writeTypedList(busLines);
  }

  public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
    @Override
    public BusStep createFromParcel(Parcel in) {
      return new BusStep(in.readParcelable(RouteBusWalkItem.class.getClassLoader()),
          in.createTypedArrayList(RouteBusLineItem.CREATOR));
    }

    @Override
    public BusStep[] newArray(int size) {
      return new BusStep[size];
    }
  };
}
