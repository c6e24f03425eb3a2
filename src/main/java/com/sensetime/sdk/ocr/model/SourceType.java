/*
 * Integer codes 0 to 6 classifying a card image, from a normal card through photocopy, edited,
 * re-photographed, temporary card and untreated images, declared as annotation constants so they
 * are compile-time ints.
 */
package com.sensetime.sdk.ocr.model;

@SuppressWarnings("unused")
public @interface SourceType {
    /**
     * 正常身份证
     */
    int OCR_IDCARD_IMG_NORMAL = 0;

    /**
     * 其它，表示正面或者反面图
     */
    int OCR_IDCARD_IMG_OTHER = 1;

    /**
     * 复印件
     */
    int OCR_IDCARD_IMG_PHOTOCOPY = 2;

    /**
     * 经过PS（其实和复印件含义类似）
     */
    int OCR_IDCARD_IMG_PS = 3;

    /**
     * 翻拍
     */
    int OCR_IDCARD_IMG_REVERSION = 4;

    /**
     * 临时身份证
     */
    int OCR_IDCARD_IMG_TEMP_IDCARD = 5;

    /**
     * 未经过处理的原始图
     */
    int OCR_IDCARD_IMG_UNTREATED = 6;
}
