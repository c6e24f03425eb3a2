// Stand-in for the AMap SDK class com.amap.api.services.route.RouteBusWalkItem (working
// replacement over the server's stations), written from the project's callers: the walk of a
// BusStep, its length in metres and time in seconds.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteBusWalkItem implements Parcelable {
  private final float distance;
  private final long duration;

  RouteBusWalkItem(float distance, long duration) {
    this.distance = distance;
    this.duration = duration;
  }

  public float getDistance() {
    return distance;
  }

  public long getDuration() {
    return duration;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloat(distance);
    dest.writeLong(duration);
  }

  public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
    @Override
    public RouteBusWalkItem createFromParcel(Parcel in) {
      return new RouteBusWalkItem(in.readFloat(), in.readLong());
    }

    @Override
    public RouteBusWalkItem[] newArray(int size) {
      return new RouteBusWalkItem[size];
    }
  };
}
