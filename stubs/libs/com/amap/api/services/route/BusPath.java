// Stand-in for the AMap SDK class com.amap.api.services.route.BusPath (working replacement over
// the server's stations), written from the project's callers: one planned route, its time in
// seconds, walking metres, fare and steps. Parcelable, as callers pass paths in intents.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
  private final long duration;
  private final float walkDistance;
  private final float cost;
  private final List<BusStep> steps;

  BusPath(long duration, float walkDistance, float cost, List<BusStep> steps) {
    this.duration = duration;
    this.walkDistance = walkDistance;
    this.cost = cost;
    this.steps = steps;
  }

  public long getDuration() {
    return duration;
  }

  public float getWalkDistance() {
    return walkDistance;
  }

  // The stations carry no fares, so the fare is 0 (callers then show none).
  public float getCost() {
    return cost;
  }

  public List<BusStep> getSteps() {
    return steps;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(duration);
    dest.writeFloat(walkDistance);
    dest.writeFloat(cost);
    dest.writeTypedList(steps);
  }

  public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
    @Override
    public BusPath createFromParcel(Parcel in) {
      return new BusPath(in.readLong(), in.readFloat(), in.readFloat(), in.createTypedArrayList(BusStep.CREATOR));
    }

    @Override
    public BusPath[] newArray(int size) {
      return new BusPath[size];
    }
  };
}
