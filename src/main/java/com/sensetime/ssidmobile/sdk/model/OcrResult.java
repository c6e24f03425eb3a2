package com.sensetime.ssidmobile.sdk.model;

/**
 * OCR识别输出的结果
 */
public final class OcrResult {

    public String type;

    public String extraJson;
    // OCR识别的关键字段
    public String dataJson;
    // 各字段的置信度信息
    public String scoreJson;

    public String rectJson;
    /**
     * 原图大小的ROI图片
     */
    public byte[] roiData;
    /**
     * ROI部分大小的图片
     */
    public byte[] rawData;

    /**
     * 该字段数据来自原图还是TOF图
     */
    public int source;

    public float emptyRatio;

    /**
     * OcrResult构造函数
     *
     * @param type      识别出的证件类型
     * @param dataJson  识别出的字段信息，是个JSON字符串，需要开发者格式化解析
     * @param scoreJson 识别出的字段对应的得分信息，包含各个字段和总体的置信度，是个JSON字符串
     * @param rectJson 识别出的字段对应的坐标信息
     * @param extraJson 识别出的字段对应的个别属性对应的属性信息，是个JSON字符串
     * @param source    识别出的字段是否来自 TOF
     * @param roiData   识别出的ROI部分的原图
     * @param rawData   识别出的矫正后的对齐的ROI部分的图片
     */
    public OcrResult(String type, String dataJson, String scoreJson, String rectJson, String extraJson,
                     int source, byte[] roiData, byte[] rawData) {
        // Assigns every field except emptyRatio, which stays 0.
        this.type = type;
        this.extraJson = extraJson;
        this.dataJson = dataJson;
        this.scoreJson = scoreJson;
        this.roiData = roiData;
        this.rawData = rawData;
        this.source = source;
        this.rectJson = rectJson;
    }

    /**
     * This form leaves type, scoreJson, rectJson and extraJson null; only this form sets
     * emptyRatio, which stays 0 under the other constructor.
     */
    public OcrResult(String dataJson, int source, float emptyRatio, byte[] roiData, byte[] rawData) {
        this.emptyRatio = emptyRatio;
        this.dataJson = dataJson;
        this.source = source;
        this.roiData = roiData;
        this.rawData = rawData;
    }
}
