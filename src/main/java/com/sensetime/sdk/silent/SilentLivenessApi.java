/*
 * Static entry point for silent liveness detection that loads the native library when the class
 * loads and forwards detection calls to one shared SilentTaskServer. init must come first: it
 * builds the server if needed and initializes it; the setters and start then check their arguments
 * and throw if init was never called, while input quietly does nothing. release tears the server
 * down and clears it, so the next init builds a fresh one.
 */
package com.sensetime.sdk.silent;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;

@SuppressWarnings("unused")
public class SilentLivenessApi {

    /**
     * Read by SilentTaskServer.initialized, which refuses to initialize with an STException when
     * this is false.
     */
    public static boolean libraryLoaded;

    static {
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch; catching
        // it keeps the class loadable where the native library is absent.
        try {
            System.loadLibrary("ssid_spark_jni");
            libraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    /**
     * Null until init and again after release; shared by every static method.
     */
    public static SilentTaskServer taskServer;

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        // Version of this wrapper, fixed in code; getCoreVersion reports the Launcher's core
        // version separately.
        return "1.0.3";
    }

    /**
     * 获取核心代码版本
     */
    public static String getCoreVersion() {
        return Launcher.getCoreVersion();
    }

    /**
     * 设置是否打印日志
     *
     * @param enable
     */
    public static void enableLogcat(boolean enable) {
        Launcher.enableLogcat(enable);
    }

    /**
     * 初始化 silent 服务，同步执行初始化操作
     *
     * @param context         context
     * @param licenseContent  授权信息内容
     * @param arSoModelPath   AR模型
     * @param spSoModelPath   SP模型
     * @param customPublicKey 公钥
     * @param modelZip        模型压缩包
     * @param listener        检测结果监听
     * @throws STException 初始化失败时抛出
     */
    public static void init(Context context, String licenseContent,
                            String arSoModelPath, String spSoModelPath, String customPublicKey, String modelZip,
                            OnSilentLivenessListener listener)
            throws STException {

        // TextUtils.isEmpty rejects null and empty alike, so both fail with code -1001 before any
        // server is built.
        if (TextUtils.isEmpty(licenseContent)) {
            throw new STException("licenseContent can not be null", -1001);
        }

        // A server left from an earlier init is reused rather than rebuilt.
        if (taskServer == null) {
            taskServer = new SilentTaskServer();
        }
        // An STException thrown during initialization reaches the caller unchanged.
        taskServer.initialized(context, licenseContent, arSoModelPath,
                spSoModelPath, customPublicKey, modelZip, listener);
    }

    /**
     * input raw image data
     *
     * @param data   图像数据
     * @param format 图像格式 {@link STPixelFormat}
     * @param width  图像宽
     * @param height 图像高
     */
    public static void input(final byte[] data, @STPixelFormat final int format, final int width, final int height) {
        // Before init or after release, frames are dropped without error.
        if (taskServer != null) {
            taskServer.input(data, format, width, height);
        }
    }

    /**
     * 设备旋转的角度
     *
     * @param imageOrientation
     */
    public static void setOrientation(@STImageOrientation int imageOrientation) throws IllegalArgumentException {
        // Accepts only 0 to 3; for example 4 throws before the server is even checked.
        if (imageOrientation != 0
                && imageOrientation != 1
                && imageOrientation != 2
                && imageOrientation != 3) {
            throw new IllegalArgumentException("faceOrientation in the range @STImageOrientation");
        }
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setOrientation(imageOrientation);
    }

    /**
     * 设置活体检测置信度阈值
     *
     * @param threshold 阈值，范围[0,1]
     */
    public static void setHackThreshold(float threshold) throws RuntimeException {
        // Both bounds are inclusive: 0 and 1 pass, while 1.01 throws.
        if (threshold < 0) {
            throw new IllegalArgumentException("Threshold greater than 0");
        }
        if (threshold > 1) {
            throw new IllegalArgumentException("Threshold less than 1");
        }
        // Argument checks come first, so a bad value throws IllegalArgumentException even before
        // init.
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setHackThreshold(threshold);
    }

    /**
     * 检测最小人脸比例阈值
     *
     * @param minFaceRate 人脸在画面中最小比例
     */
    public static void setMinFaceRate(float minFaceRate) throws RuntimeException {
        if (minFaceRate < 0) {
            throw new IllegalArgumentException("MinFaceRate greater than 0");
        }
        if (minFaceRate > 1) {
            throw new IllegalArgumentException("MinFaceRate less than 1");
        }
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setMinFaceRate(minFaceRate);
    }

    /**
     * 检测最大人脸比例阈值
     *
     * @param maxFaceRate 人脸在画面中最大比例
     */
    public static void setMaxFaceRate(float maxFaceRate) throws RuntimeException {
        if (maxFaceRate < 0) {
            throw new IllegalArgumentException("MaxFaceRate greater than 0");
        }
        if (maxFaceRate > 1) {
            throw new IllegalArgumentException("MaxFaceRate less than 1");
        }
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setMaxFaceRate(maxFaceRate);
    }

    /**
     * 设置超时时间
     *
     * @param timeOutLimit 活体检测超时限制
     */
    public static void setTimeOutLimit(long timeOutLimit) throws RuntimeException {
        // Zero is allowed and ends the task on any frame handled once a millisecond has passed
        // since the first frame.
        if (timeOutLimit < 0) {
            throw new IllegalArgumentException("TimeOutLimit greater than 0");
        }
        if (taskServer == null) {
            throw new IllegalArgumentException("Please call init(...) first.");
        }
        taskServer.setTimeOutLimit(timeOutLimit);
    }

    /**
     * 设置最小连帧数达标限制
     *
     * @param minFrame 活体检测最小连帧数达标限制
     */
    public static void setMinFrame(int minFrame) throws RuntimeException {
        // Only negatives are rejected; the value reaches the detector unchanged.
        if (minFrame < 0) {
            throw new IllegalArgumentException("MinFrame greater than 0");
        }
        if (taskServer == null) {
            throw new IllegalArgumentException("Please call init(...) first.");
        }
        taskServer.setMinFrame(minFrame);
    }

    /**
     * 设置最小时长达标限制
     *
     * @param minTime 活体检测最小时长达标限制
     */
    public static void setMinTime(int minTime) throws RuntimeException {
        if (minTime < 0) {
            throw new IllegalArgumentException("MinTime greater than 0");
        }
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setMinTime(minTime);
    }

    /**
     * start detection
     */
    public static void start() {
        // Starting resets the detector, so calling start again restarts detection.
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.start();
    }

    /**
     * 设置取景框区域
     *
     * @param apertureRect 取景框区域
     */
    public static void setApertureRect(Rect apertureRect) throws IllegalStateException {
        // A null rect is accepted here; the runnable on the detector side skips it.
        if (taskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        taskServer.setApertureRect(apertureRect);
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Clearing the reference makes later input calls no-ops and makes the setters throw until
        // init runs again.
        if (taskServer != null) {
            taskServer.release();
            taskServer = null;
        }
    }
}
