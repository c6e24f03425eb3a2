/*
 * Defines integer phase status codes and pairs one code with an optional Location as a status
 * report. The constants are grouped by numeric range, and their trailing comments describe target,
 * occlusion, motion, anti-spoof and OCR stages. toString formats both fields for logs, printing
 * the location's four edges or the word null.
 */
package com.sensetime.ssidmobile.sdk.model;

public class SilentPhaseStatus {

    public static int ST_PHASE_STATUS_BEGIN = 0;
    public static int ST_PHASE_STATUS_IMAGE_INVALID = 1;
    public static int ST_PHASE_STATUS_IMAGE_VALID = 2;
    public static int ST_PHASE_STATUS_QUALITY_LOW = 3;
    public static int ST_PHASE_STATUS_QUALITY_LOW1 = 4;
    public static int ST_PHASE_STATUS_QUALITY_LOW2 = 5;
    /**
     * LOW2 and LOW3 both hold 5, so comparing phaseStatus against either matches the same code,
     * and a status of 5 cannot be mapped back to one name.
     */
    public static int ST_PHASE_STATUS_QUALITY_LOW3 = 5;

    public static int ST_PHASE_STATUS_NO_TARGET = 10;             ///< 无目标，画面没有人
    public static int ST_PHASE_STATUS_MULTI_TARGET = 11;           ///< 多目标，画面有多人
    public static int ST_PHASE_STATUS_TARGET_CHANGE = 12;         ///< 目标切换，原来是活体检测A人，现在是B人，原来的活体结果清空
    public static int ST_PHASE_STATUS_TARGET_LOST = 13;           ///< 目标丢失
    public static int ST_PHASE_STATUS_SINGLE_TARGET = 14;           ///< 单目标，画面有1人
    public static int ST_PHASE_STATUS_TARGET_TOOSMALL = 21;       ///< 目标太小
    public static int ST_PHASE_STATUS_TARGET_TOOLARGE = 22;       ///< 目标太大
    public static int ST_PHASE_STATUS_OCCLUSION_BROW = 23;        ///< 眉毛遮挡
    public static int ST_PHASE_STATUS_OCCLUSION_EYE = 24;         ///< 眼睛遮挡
    public static int ST_PHASE_STATUS_OCCLUSION_NOSE = 25;        ///< 鼻子遮挡
    public static int ST_PHASE_STATUS_OCCLUSION_MOUTH = 26;       ///< 嘴巴遮挡

    public static int ST_PHASE_STATUS_DETECTING = 29;             ///< 活体检测中
    public static int ST_PHASE_STATUS_MOTION_FAIL = 30;           ///< 动作检测失败
    public static int ST_PHASE_STATUS_MOTION_PASSING = 31;        ///< 动作检测中
    public static int ST_PHASE_STATUS_MOTION_PASSED = 32;         ///< 动作检测通过

    public static int ST_PHASE_STATUS_ANTISPOOF_FAIL = 40;        ///< 伪造攻击
    public static int ST_PHASE_STATUS_ANTISPOOF_PASS = 41;        ///< 静默检测通过

    public static int ST_PHASE_STATUS_OCR_DETECTING = 70;         ///< ocr证件检测
    /**
     * OCR_RECOG_OK and ROI_IMAGE_INVAILD both equal 0, the same as ST_PHASE_STATUS_BEGIN, so a
     * zero phaseStatus alone does not tell these three apart.
     */
    public static int ST_PHASE_STATUS_OCR_RECOG_OK = 0;           ///< ocr证件识别

    public static int ST_PHASE_STATUS_ROI_IMAGE_INVAILD = 0;      ///< ocr图像id无效，需要换下一张


    public static int ST_PHASE_STATUS_HACK = 98;                  ///< 黑客攻击，非法sdk
    public static int ST_PHASE_STATUS_PASS = 99;                  ///< 活体检测通过

    public static int ST_PHASE_STATUS_LOCATION_INVALID = 20;      ///< 定位无效

    public static int ST_PHASE_STATUS_FIN_THRESHOLD = 90;         ///< 达到交易阈值

    public int phaseStatus;
    public Location location;

    public SilentPhaseStatus(int phaseStatus) {
        // Delegates with a null location, which toString then prints as null.
        this(phaseStatus, (Location) null);
    }

    public SilentPhaseStatus(int phaseStatus, Location location) {
        this.phaseStatus = phaseStatus;
        this.location = location;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        // For phaseStatus 14 without a location this yields "PhaseStatus : 14 ; Location : null";
        // with edges 1, 2, 3, 4 it ends "Location : left=1,top=2,right=3,bottom=4".
        sb.append("PhaseStatus : ").append(phaseStatus).append(" ; Location : ");

        if (location == null) {
            sb.append("null");
        } else {
            sb.append("left=").append(location.left).append(",").append("top=").append(location.top).append(",");
            sb.append("right=").append(location.right).append(",").append("bottom=").append(location.bottom);
        }

        return sb.toString();
    }
}
