/*
 * Holds one map station's data (code, centre coordinates, radius, colours, names, display flags
 * and transfer-line arrays) and, as a Container of Lable, whatever Lable elements the container
 * keeps. Plain getters and setters expose each field. The Parcelable pair writeToParcel and the
 * Parcel constructor must stay in step, since the constructor reads the fields back in exactly the
 * order they were written. The colors array is not part of the parcel, so a copy rebuilt from a
 * parcel has colors null.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean;

import android.os.Parcel;
import android.os.Parcelable;

import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.Container;

/**
 * Stations接受站点参数的类
 * 继承Containter容器类
 */

public class Station extends Container<Lable> implements Cloneable,Parcelable {
    private int code;// 站点编码;
    private int Radios;// 半径;
    private int X;// 中心点x坐标;
    private int Y;// 中心点y坐标;
    private int Color;// 站名颜色;
    private int fillColor;
    private String Name;// 站名;
    private String Pinyin;// 站名拼音;
    private boolean Visiable;// 是否可现显示;
    private boolean Disable;// 是否禁行 禁行的站不计入站名列表;
    private String appName;//App显示的站点名称;
    /**
     * The arrays are stored and returned by reference, so changing the returned array changes this
     * station.
     */
    private int[] transferLine;
    private int[] colors;
    private int[] transColor;
    private boolean istransfer;//this station is a transfer station;
    private boolean selected;

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static Creator<Station> getCREATOR() {
        return CREATOR;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int[] getTransferLine() {
        return transferLine;
    }

    public void setTransferLine(int[] transferLine) {
        this.transferLine = transferLine;
    }

    public int[] getTransColor() {
        return transColor;
    }

    public void setTransColor(int[] transColor) {
        this.transColor = transColor;
    }

    /**
     * This getter is named istransfer() rather than isIstransfer().
     */
    public boolean istransfer() {
        return istransfer;
    }

    public void setIstransfer(boolean istransfer) {
        this.istransfer = istransfer;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRadios() {
        return Radios;
    }

    public void setRadios(int radios) {
        Radios = radios;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public int getColor() {
        return Color;
    }

    public void setColor(int color) {
        Color = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public boolean isVisiable() {
        return Visiable;
    }

    public void setVisiable(boolean visiable) {
        Visiable = visiable;
    }

    public boolean isDisable() {
        return Disable;
    }

    public void setDisable(boolean disable) {
        Disable = disable;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copying is done by the superclass clone; Station declares Cloneable so that Object.clone
        // can copy it.
        return super.clone();
    }

    @Override
    public String toString() {
        // Only code, names and the two flags are printed; coordinates, colours and arrays are left
        // out.
        return "Station{" +
                "code=" + code +
                ", Name='" + Name + '\'' +
                ", Pinyin='" + Pinyin + '\'' +
                ", Visiable=" + Visiable +
                ", Disable=" + Disable +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only primitives, strings and int arrays, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (six ints, three strings, two int arrays, four flag bytes) must match
        // the reads in the Parcel constructor; inserting a field in only one of them shifts every
        // later value.
        dest.writeInt(this.code);
        dest.writeInt(this.Radios);
        dest.writeInt(this.X);
        dest.writeInt(this.Y);
        dest.writeInt(this.Color);
        dest.writeInt(this.fillColor);
        dest.writeString(this.Name);
        dest.writeString(this.Pinyin);
        dest.writeString(this.appName);
        // A null array is written as length -1 and comes back as null from createIntArray, so
        // these fields may be null.
        dest.writeIntArray(this.transferLine);
        dest.writeIntArray(this.transColor);
        // Each boolean becomes one byte, 1 for true and 0 for false, in the order selected,
        // Visiable, Disable, istransfer.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Visiable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Disable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.istransfer ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this public static final field by its name CREATOR when unparcelling Station
     * objects.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    } ;

    /**
     * A new Station has ints 0, references null and flags false; Stations.getStationByName never
     * returns a station left at code 0.
     */
    public Station() {
    }

    protected Station(Parcel in) {
        this.code = in.readInt();
        this.Radios = in.readInt();
        this.X = in.readInt();
        this.Y = in.readInt();
        this.Color = in.readInt();
        this.fillColor = in.readInt();
        this.Name = in.readString();
        this.Pinyin = in.readString();
        this.appName  = in.readString();
        this.transferLine = in.createIntArray();
        this.transColor = in.createIntArray();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.selected = in.readByte() != 0;
        this.Visiable = in.readByte() != 0;
        this.Disable = in.readByte() != 0;
        this.istransfer = in.readByte() != 0;
    }
}
