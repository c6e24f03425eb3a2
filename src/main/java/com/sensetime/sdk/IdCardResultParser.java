/*
 * Turns the JSON strings of an OcrResult into the text fields and Rect locations of
 * AbstractResultAnalyzer for one ID-card side, and can merge in an already parsed other side. The
 * constructor parses the data JSON first, then the rect JSON. Each sets mScanSide from its
 * top-level key ("page_a" gives 1, "page_b" gives 2), so the JSON overrides the scanSide argument,
 * and the last key read wins. The resulting side decides whether the source type and the ROI and
 * raw image bytes land in the front or the back fields. Only the front side also reads a photo
 * Rect from extraJson.
 */
package com.sensetime.sdk;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.JsonReader;

import com.sensetime.sdk.ocr.AbstractResultAnalyzer;
import com.sensetime.ssidmobile.sdk.model.OcrResult;

import java.io.IOException;
import java.io.StringReader;

public final class IdCardResultParser extends AbstractResultAnalyzer {

    /**
     * mScanSide keeps the given scanSide only when neither JSON string contains a page key.
     */
    public IdCardResultParser(OcrResult result, int scanSide) throws IOException {
        this(result, scanSide, null);
    }

    public IdCardResultParser(OcrResult result, int scanSide, AbstractResultAnalyzer otherSide)
            throws IOException {
        // Set before parsing so that both parse methods can overwrite it.
        mScanSide = scanSide;
        parseDataJson(result.dataJson);
        parseRectJson(result.rectJson);
        if (mScanSide == 1) {
            mFrontImageType = result.source;
            mRoiFrontImageData = result.roiData;
            mRawFrontImageData = result.rawData;
            // parsePhotoRect has no empty check: an empty extraJson makes JsonReader throw an
            // IOException, and a null one makes StringReader throw a NullPointerException.
            mPhotoRect = parsePhotoRect(result.extraJson);
        } else {
            mBackImageType = result.source;
            mRoiBackImageData = result.roiData;
            mRawBackImageData = result.rawData;
        }
        if (otherSide != null) {
            // Both sides are known once the other side's result is merged in
            mScanSide = 0;
            copyFrom(otherSide);
        }
    }

    /**
     * Copies the front fields when the source's mScanSide is 1, and the back fields for any other
     * value, including 0 and 2. Only references are assigned, so the byte arrays and Rects end up
     * shared with the source. Image source types and empty ratios are not copied. If the source
     * holds the same side as this object, its values overwrite the ones just parsed.
     */
    public final void copyFrom(AbstractResultAnalyzer result) {
        if (result.mScanSide == 1) {
            mRoiFrontImageData = result.mRoiFrontImageData;
            mRawFrontImageData = result.mRawFrontImageData;
            mAddress = result.mAddress;
            mAddressRect = result.mAddressRect;
            mName = result.mName;
            mNameRect = result.mNameRect;
            mBirthdayDay = result.mBirthdayDay;
            mBirthdayDayRect = result.mBirthdayDayRect;
            mBirthdayMonth = result.mBirthdayMonth;
            mBirthdayMonthRect = result.mBirthdayMonthRect;
            mBirthdayYear = result.mBirthdayYear;
            mBirthdayYearRect = result.mBirthdayYearRect;
            mGender = result.mGender;
            mGenderRect = result.mGenderRect;
            mNation = result.mNation;
            mNationRect = result.mNationRect;
            mNumber = result.mNumber;
            mNumberRect = result.mNumberRect;
            mPhotoRect = result.mPhotoRect;
        } else {
            mRoiBackImageData = result.mRoiBackImageData;
            mRawBackImageData = result.mRawBackImageData;
            mAuthority = result.mAuthority;
            mAuthorityRect = result.mAuthorityRect;
            mTimeLimit = result.mTimeLimit;
            mTimeLimitRect = result.mTimeLimitRect;
        }
    }

    /**
     * A null or empty string returns without touching any field. Any top-level key other than
     * "page_a" or "page_b" throws IllegalArgumentException. That exception is unchecked, so it
     * escapes the constructor and the recognize caller as well. Android's JsonReader.nextString
     * also accepts a number and returns its text.
     */
    public final void parseDataJson(String dataJson) throws IOException {
        if (TextUtils.isEmpty(dataJson)) {
            return;
        }
        JsonReader reader = new JsonReader(new StringReader(dataJson));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Example: {"page_b":{"authority":"A","timelimit":"T"}} sets mScanSide to 2,
                // mAuthority to "A" and mTimeLimit to "T".
                switch (name) {
                    case "page_a":
                        mScanSide = 1;
                        parseFrontFields(reader);
                        break;
                    case "page_b":
                        mScanSide = 2;
                        // The back side is read inline. Unknown keys are skipped so that extra
                        // fields do not break parsing.
                        reader.beginObject();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            switch (name) {
                                case "authority":
                                    mAuthority = reader.nextString();
                                    break;
                                case "timelimit":
                                    mTimeLimit = reader.nextString();
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported IdCardSide");
                }
            }
            reader.endObject();
        } finally {
            // Closing in finally releases the reader even when a malformed value or an unknown
            // side throws.
            reader.close();
        }
    }

    /**
     * Expects the reader to sit just before the "page_a" object and consumes exactly that object,
     * so the caller's loop can read the next top-level key. Unknown keys are skipped.
     */
    public final void parseFrontFields(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "number":
                    mNumber = reader.nextString();
                    break;
                case "address":
                    mAddress = reader.nextString();
                    break;
                case "day":
                    mBirthdayDay = reader.nextString();
                    break;
                case "month":
                    mBirthdayMonth = reader.nextString();
                    break;
                case "year":
                    mBirthdayYear = reader.nextString();
                    break;
                case "name":
                    mName = reader.nextString();
                    break;
                case "gender":
                    mGender = reader.nextString();
                    break;
                case "nation":
                    mNation = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Reads the top-level object of extraJson as a single rect. Content after that object is not
     * checked.
     */
    public final Rect parsePhotoRect(String extraJson) throws IOException {
        return parseRect(new JsonReader(new StringReader(extraJson)));
    }

    /**
     * Has the same structure and error rules as parseDataJson, but each field value is a rect
     * object passed to parseRect. When rectJson has a page key, it decides mScanSide.
     */
    public final void parseRectJson(String rectJson) throws IOException {
        if (TextUtils.isEmpty(rectJson)) {
            return;
        }
        JsonReader reader = new JsonReader(new StringReader(rectJson));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "page_a":
                        mScanSide = 1;
                        parseFrontRects(reader);
                        break;
                    case "page_b":
                        mScanSide = 2;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            switch (name) {
                                case "authority":
                                    mAuthorityRect = parseRect(reader);
                                    break;
                                case "timelimit":
                                    mTimeLimitRect = parseRect(reader);
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported IdCardSide");
                }
            }
            reader.endObject();
        } finally {
            reader.close();
        }
    }

    /**
     * The front counterpart of the back-side loop in parseRectJson. It consumes exactly the
     * "page_a" object.
     */
    public final void parseFrontRects(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "number":
                    mNumberRect = parseRect(reader);
                    break;
                case "address":
                    mAddressRect = parseRect(reader);
                    break;
                case "day":
                    mBirthdayDayRect = parseRect(reader);
                    break;
                case "month":
                    mBirthdayMonthRect = parseRect(reader);
                    break;
                case "year":
                    mBirthdayYearRect = parseRect(reader);
                    break;
                case "name":
                    mNameRect = parseRect(reader);
                    break;
                case "gender":
                    mGenderRect = parseRect(reader);
                    break;
                case "nation":
                    mNationRect = parseRect(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Any coordinate that is missing stays 0. Doubles are cast, which truncates toward zero and
     * clamps to the int range. Example: {"left":10.6,"top":20,"right":110.9,"bottom":80} gives
     * Rect(10, 20, 110, 80). The order of the coordinates is not validated.
     */
    public final Rect parseRect(JsonReader reader) throws IOException {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "left":
                    left = (int) reader.nextDouble();
                    break;
                case "top":
                    top = (int) reader.nextDouble();
                    break;
                case "right":
                    right = (int) reader.nextDouble();
                    break;
                case "bottom":
                    bottom = (int) reader.nextDouble();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new Rect(left, top, right, bottom);
    }
}
