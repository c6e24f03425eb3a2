/*
 * Mutable holder for a card recognition result. It carries the scan side, the image source type
 * and ROI and raw bytes for each side, each ID-card text field with its Rect location, and
 * bank-card fields. Every field is public and written directly. IdCardResultParser fills the front
 * fields for side 1 and the back fields for side 2, and sets side 0 after merging both.
 */
package com.sensetime.sdk.ocr;

import android.graphics.Rect;

import com.sensetime.sdk.ocr.model.ScanSide;
import com.sensetime.sdk.ocr.model.SourceType;

public abstract class AbstractResultAnalyzer {
    @ScanSide
    public int mScanSide;
    @SourceType
    public int mFrontImageType;
    public byte[] mRoiFrontImageData;
    public byte[] mRawFrontImageData;
    @SourceType
    public int mBackImageType;
    public byte[] mRoiBackImageData;
    public byte[] mRawBackImageData;
    public float mBackEmptyRatio;
    public float mFrontEmptyRatio;
    public String mAddress;
    public Rect mAddressRect;
    public String mName;
    public Rect mNameRect;
    public String mBirthdayDay;
    public Rect mBirthdayDayRect;
    public String mBirthdayMonth;
    public Rect mBirthdayMonthRect;
    public String mBirthdayYear;
    public Rect mBirthdayYearRect;
    public String mGender;
    public Rect mGenderRect;
    public String mNation;
    public Rect mNationRect;
    public String mNumber;
    public Rect mNumberRect;
    public String mAuthority;
    public Rect mAuthorityRect;
    public String mTimeLimit;
    public Rect mTimeLimitRect;
    public Rect mPhotoRect;
    /**
     * IdCardResultParser neither sets nor copies these bank-card fields.
     */
    public String mBankCode;
    public String mBankName;
    public String mCardName;
    public String mCardType;

}
