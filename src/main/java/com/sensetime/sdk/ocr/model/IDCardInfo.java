/*
 * Holds the recognized text fields of an identity card together with image bytes, field rectangles
 * and per-side image source codes. One constructor copies everything from an
 * AbstractResultAnalyzer; the Parcel constructor, writeToParcel and CREATOR let it be written to
 * and rebuilt from a Parcel, which works only because reads and writes follow the same field
 * order. toString gives a log line of the text fields and source codes.
 */
package com.sensetime.sdk.ocr.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.sdk.ocr.AbstractResultAnalyzer;

/**
 * IDCardInfo used to store id card detail information
 */
@SuppressWarnings("unused")
public final class IDCardInfo implements Parcelable {

    /**
     * 扫描面　ScanSide
     */
    public int mScanSide;

    /**
     * 姓名　Name
     */
    public String mName;

    /**
     * 性别　Gender
     */
    public String mGender;

    /**
     * 民族 enthnicity
     */
    public String mNation;

    /**
     * 出生日期　Date of Birth
     */
    public String mBirthdayYear;
    /**
     * The birth date is kept as three separate strings; toString joins them with hyphens as
     * year-month-day.
     */
    public String mBirthdayMonth;
    public String mBirthdayDay;

    /**
     * 地址　Address
     */
    public String mAddress;

    /**
     * 身份证号码　ID NO.
     */
    public String mNumber;

    /**
     * Authority
     */
    public String mAuthority;

    /**
     * Validity
     */
    public String mTimeLimit;

    /**
     * the id card front result image data
     * */
    public byte[] mResultFrontImageData;

    /**
     * the id card back result image data
     * */
    public byte[] mResultBackImageData;

    /**
     * the id card front original image data
     * */
    public byte[] mOriginalFrontImageData;

    /**
     * the id card back original image data
     * */
    public byte[] mOriginalBackImageData;

    /**
     * rects of the name, number and photo areas
     * */
    public Rect mNameRect;
    public Rect mNumberRect;
    public Rect mPhotoRect;

    //image source type of front side
    public int mFrontImageSource;

    //image source type of back side
    public int mBackImageSource;

    @Override
    public String toString() {

        String side;

        // Any scan side other than FRONT or BACK, including values outside ScanSide, prints as
        // BOTH, so the label cannot tell DOUBLE apart from an unexpected code.
        switch (mScanSide) {

            case ScanSide.FRONT:
                side = "FRONT";
                break;

            case ScanSide.BACK:
                side = "BACK";
                break;

            case ScanSide.DOUBLE:
                side = "BOTH";
                break;

            default:
                side = "BOTH";
                break;
        }

        // mNation, the four image arrays and the three rects are left out of the string; null
        // fields print as "null".
        return "IdCardInfo[side:" + side
                + ", name:" + mName
                + ", gender:" + mGender
                + ", birthday:" + mBirthdayYear + "-" + mBirthdayMonth + "-" + mBirthdayDay
                + ", address:" + mAddress
                + ", number:" + mNumber
                + ", authority:" + mAuthority
                + ", time limit:" + mTimeLimit
                + ", front image type:" + mFrontImageSource
                + ", back image type:" + mBackImageSource
                + "]";
    }

    /**
     * Copies references, not contents: the byte arrays and Rects stay shared with the analyzer, so
     * changing them on one side shows on the other. Fields are renamed on the way: Roi data
     * becomes result data, Raw data becomes original data, and image type becomes image source.
     */
    public IDCardInfo(AbstractResultAnalyzer result) {
        this.mScanSide = result.mScanSide;
        this.mName = result.mName;
        this.mGender = result.mGender;
        this.mNation = result.mNation;
        this.mBirthdayYear = result.mBirthdayYear;
        this.mBirthdayMonth = result.mBirthdayMonth;
        this.mBirthdayDay = result.mBirthdayDay;
        this.mAddress = result.mAddress;
        this.mNumber = result.mNumber;
        this.mAuthority = result.mAuthority;
        this.mTimeLimit = result.mTimeLimit;
        this.mResultFrontImageData = result.mRoiFrontImageData;
        this.mResultBackImageData = result.mRoiBackImageData;
        this.mOriginalFrontImageData = result.mRawFrontImageData;
        this.mOriginalBackImageData = result.mRawBackImageData;
        this.mNameRect = result.mNameRect;
        this.mNumberRect = result.mNumberRect;
        this.mPhotoRect = result.mPhotoRect;
        this.mFrontImageSource = result.mFrontImageType;
        this.mBackImageSource = result.mBackImageType;
    }

    /**
     * No file descriptors are written, so zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: scan side, ten strings, four byte
     * arrays, three rects, two ints; any mismatch shifts every later field.
     */
    public IDCardInfo(Parcel in) {
        this.mScanSide = in.readInt();
        this.mName = in.readString();
        this.mGender = in.readString();
        this.mNation = in.readString();
        this.mBirthdayYear = in.readString();
        this.mBirthdayMonth = in.readString();
        this.mBirthdayDay = in.readString();
        this.mAddress = in.readString();
        this.mNumber = in.readString();
        this.mAuthority = in.readString();
        this.mTimeLimit = in.readString();
        // createByteArray returns null where writeByteArray was given null, so absent images
        // round-trip as null.
        this.mResultFrontImageData = in.createByteArray();
        this.mResultBackImageData = in.createByteArray();
        this.mOriginalFrontImageData = in.createByteArray();
        this.mOriginalBackImageData = in.createByteArray();
        // Rect's class loader lets readParcelable find Rect's creator; a rect written as null
        // reads back as null.
        this.mNameRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        this.mNumberRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        this.mPhotoRect = (Rect) in.readParcelable(Rect.class.getClassLoader());
        this.mFrontImageSource = in.readInt();
        this.mBackImageSource = in.readInt();
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mScanSide);
        dest.writeString(this.mName);
        dest.writeString(this.mGender);
        dest.writeString(this.mNation);
        dest.writeString(this.mBirthdayYear);
        dest.writeString(this.mBirthdayMonth);
        dest.writeString(this.mBirthdayDay);
        dest.writeString(this.mAddress);
        dest.writeString(this.mNumber);
        dest.writeString(this.mAuthority);
        dest.writeString(this.mTimeLimit);
        dest.writeByteArray(this.mResultFrontImageData);
        dest.writeByteArray(this.mResultBackImageData);
        dest.writeByteArray(this.mOriginalFrontImageData);
        dest.writeByteArray(this.mOriginalBackImageData);
        dest.writeParcelable(this.mNameRect, flags);
        dest.writeParcelable(this.mNumberRect, flags);
        dest.writeParcelable(this.mPhotoRect, flags);
        dest.writeInt(this.mFrontImageSource);
        dest.writeInt(this.mBackImageSource);
    }

    /**
     * Parcelable lookups such as Parcel.readParcelable use this static field to rebuild instances
     * and arrays.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel source) {
            return new IDCardInfo(source);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };
}
