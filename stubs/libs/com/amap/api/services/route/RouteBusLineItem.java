// Stand-in for the AMap SDK class com.amap.api.services.route.RouteBusLineItem (working
// replacement over the server's stations), written from the project's callers: the ride of a
// BusStep, from a departure to an arrival station, with the stations passed between them and the
// ride time in seconds.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {
  private final BusStationItem departureBusStation;
  private final BusStationItem arrivalBusStation;
  private final List<BusStationItem> passStations;
  private final float duration;

  RouteBusLineItem(String busLineName, String busLineType, BusStationItem departureBusStation,
      BusStationItem arrivalBusStation, List<BusStationItem> passStations, float duration) {
    super(busLineName, busLineType);
    this.departureBusStation = departureBusStation;
    this.arrivalBusStation = arrivalBusStation;
    this.passStations = passStations;
    this.duration = duration;
  }

  private RouteBusLineItem(Parcel in) {
    super(in);
    departureBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
    arrivalBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
    passStations = in.createTypedArrayList(BusStationItem.CREATOR);
    duration = in.readFloat();
  }

  public BusStationItem getDepartureBusStation() {
    return departureBusStation;
  }

  public BusStationItem getArrivalBusStation() {
    return arrivalBusStation;
  }

  // The stations between departure and arrival, neither included.
  public List<BusStationItem> getPassStations() {
    return passStations;
  }

  public int getPassStationNum() {
    return passStations.size();
  }

  public float getDuration() {
    return duration;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(departureBusStation, flags);
    dest.writeParcelable(arrivalBusStation, flags);
    dest.writeTypedList(passStations);
    dest.writeFloat(duration);
  }

  public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
    @Override
    public RouteBusLineItem createFromParcel(Parcel in) {
      return new RouteBusLineItem(in);
    }

    @Override
    public RouteBusLineItem[] newArray(int size) {
      return new RouteBusLineItem[size];
    }
  };
}
