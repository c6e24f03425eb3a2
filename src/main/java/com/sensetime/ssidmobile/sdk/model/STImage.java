/*
 * Describes one input image by its bytes, height, width, pixel format, orientation and an optional
 * Location, and makes it Parcelable so it can be sent through a Parcel. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, with location written as a nested
 * Parcelable that may be null. Callers either use a constructor directly or chain Builder setters
 * and then call create(). All fields are final, so none can be reassigned after construction.
 */
package com.sensetime.ssidmobile.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检测输入图片
 */


public final class STImage implements Parcelable {
    /** 图像数据 */
    public final byte[] data;
    /**
     * 图像高度
     */
    public final int height;

    /**
     * 图像宽度
     */
    public final int width;

    /**
     * 像素格式
     * <p>注意: 取值应为{@link STPixelFormat}中定义的整型常量。</p>
     *
     * @see STPixelFormat
     */
    @STPixelFormat
    public final int format;

    /**
     * 图像方向
     * <p>注意: 取值应为{@link STImageOrientation}中定义的整型常量。</p>
     *
     * @see STImageOrientation
     */
    @STImageOrientation
    public final int orientation;

    /**
     * 当前设备的location信息
     */
    public final Location location;

    /**
     * Builds an image with no location; note that height is passed before width.
     */
    public STImage(byte[] data, int height, int width, @STPixelFormat int format, @STImageOrientation int orientation) {
        this(data, height, width, format, orientation, null);
    }

    public STImage(byte[] data, int height, int width, @STPixelFormat int format, @STImageOrientation int orientation, Location location) {
        this.data = data;
        this.height = height;
        this.width = width;
        this.format = format;
        this.orientation = orientation;
        this.location = location;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * would shift every later value.
     */
    public STImage(Parcel in) {
        data = in.createByteArray();
        height = in.readInt();
        width = in.readInt();
        format = in.readInt();
        orientation = in.readInt();
        location = in.readParcelable(Location.class.getClassLoader());
    }

    /**
     * Reached only through Builder.create, and the five-argument call leaves location null.
     */
    private STImage(Builder builder) {
        this(builder.data, builder.height, builder.width, builder.format, builder.orientation);
    }

    public static Builder creator() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(format);
        dest.writeInt(orientation);
        dest.writeParcelable(location, flags);
    }

    /**
     * Android looks up this public static field to rebuild STImage objects from a Parcel; newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<STImage> CREATOR = new
            Parcelable.Creator<STImage>() {

                @Override
                public STImage createFromParcel(Parcel source) {
                    return new STImage(source);
                }

                @Override
                public STImage[] newArray(int size) {
                    return new STImage[size];
                }
            };

    /**
     * Fields left unset stay 0, which equals STPixelFormat.GRAY8 and STImageOrientation.UP, and
     * data stays null; create() checks none of them.
     */
    public static final class Builder {
        public byte[] data;
        public int height;
        public int width;
        @STPixelFormat
        public int format;
        @STImageOrientation
        public int orientation;

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder format(@STPixelFormat int format) {
            this.format = format;
            return this;
        }

        public Builder orientation(@STImageOrientation int orientation) {
            this.orientation = orientation;
            return this;
        }

        public STImage create() {
            return new STImage(this);
        }
    }
}
