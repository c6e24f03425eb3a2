package com.sensetime.ssidmobile.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the detector found the face in the frame, as the edges of a rectangle in frame pixels
 * (left, top, right, bottom). It travels inside STImage and SilentPhaseStatus.
 */
public final class Location implements Parcelable {

    /**
     * Edge coordinates, not width and height. Nothing checks that left <= right or top <= bottom.
     */
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Location(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads the edges in the order writeToParcel writes them: left, top, right, bottom.
     */
    public Location(Parcel in) {
        // The order must match writeToParcel. A new field has to be added in both.
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    /**
     * Parcelable needs this field under the name CREATOR.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {

        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
