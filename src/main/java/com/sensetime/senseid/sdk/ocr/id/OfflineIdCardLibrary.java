/*
 * Runs ID card scanning on top of the inherited library and then classifies each captured card
 * image by source type with a second native model. The caller must call initialize first: it
 * stores the listener, starts the main library, then loads the source model into sourceHandle. The
 * inherited scan flow then calls handleOneSideSuccess, handleSuccess, handleTimeout or
 * handleError, and each of these reaches the caller through the listener. release frees the
 * inherited library, then the source handle, and drops the listener.
 */
package com.sensetime.senseid.sdk.ocr.id;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.ocr.common.HandleResult;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

/**
 * 身份证识别模块, 并检测证件来源类型（复印件、翻拍等）。
 */
public final class OfflineIdCardLibrary extends AbstractIdCardLibrary {

    private OnIdCardScanListener listener;

    /**
     * Failures go straight to the listener without a null check, so this relies on initialize
     * having stored a listener first.
     */
    private void initSource(String modelPath) {
        ResultCode error;
        // A null or empty path never reaches native code and is reported as a missing model file.
        if (!TextUtils.isEmpty(modelPath)) {
            // A result code of 0 means success. Only this code stores a handle, so sourceHandle
            // stays null whenever source loading fails.
            HandleResult result = createSourceHandle(modelPath, 0, 1);
            if (result.getResultCode() == 0) {
                sourceHandle = result.getHandle();
                error = ResultCode.OK;
            } else if (result.getResultCode() == 0x84BEFFFE) {
                error = ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED;
            } else if (result.getResultCode() == -7) {
                error = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
            } else {
                // Any native code not matched above is reported as an invalid model.
                error = ResultCode.STID_E_MODEL_INVALID;
            }

        } else {
            error = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        }
        if (error != ResultCode.OK) {
            listener.onError(error);
        }
    }

    private Object sourceHandle = null;

    /**
     * Native codes 0 to 4 each map to one source type, and any other value, for example -1 or 5,
     * maps to UNKNOWN.
     */
    private static IdCardSource toCardSource(int type) {
        switch (type) {
            case 0:
                //正常类型
                return IdCardSource.NORMAL;
            case 1:
                //其他拍照件
                return IdCardSource.OTHER;
            case 2:
                //复印件
                return IdCardSource.PHOTOCOPY;
            case 3:
                //ps 篡改件
                return IdCardSource.PS;
            case 4:
                //翻拍
                return IdCardSource.REVERSION;
            default:
                //未知
                return IdCardSource.UNKNOWN;

        }
    }


    private static native HandleResult createSourceHandle(String modelPath, int index, int reserved);

    private static native void destroySourceHandle(Object object);

    private static native int getCardSource(Object object, byte[] image, int width, int height);

    @Override
    public final void handleError(ResultCode error)
    {
        if (this.listener != null) {
            this.listener.onError(error);
        }
        super.handleError(error);
    }

    @Override
    protected final void handleOneSideSuccess(IdCardData data)
    {
        if (this.listener != null) {
            this.listener.onOneSideSuccess(new IdCardInfo(data));
        }
    }
    @Override
    protected final void handleSuccess(IdCardData data)
    {
        // Each side is classified only when its image exists, so a one-sided scan leaves the other
        // side's source field unchanged.
        if (data.frontImage != null) {
            int realCardSourceType = getCardSource(sourceHandle, data.frontImage, data.frontWidth, data.frontHeight);
            data.frontSource = toCardSource(realCardSourceType);
        }
        if (data.backImage != null) {
            int realCardSourceType = getCardSource(sourceHandle, data.backImage, data.backWidth, data.backHeight);
            data.backSource = toCardSource(realCardSourceType);
        }
        if (this.listener != null) {
            this.listener.onSuccess(new IdCardInfo(data));
        }
    }
    @Override
    protected final void handleTimeout()
    {
        if (this.listener != null) {
            this.listener.onError(ResultCode.STID_E_TIMEOUT);
        }
    }
    final void initialize(String licenseFilePath, String mainModelPath, String sourceModelPath, OnIdCardScanListener listener) {
        this.listener = listener;
        // A failed main-library start is reported but does not stop the source model from loading,
        // so the listener can receive two errors.
        ResultCode error = initLibrary(licenseFilePath, mainModelPath);
        if (error != ResultCode.OK) {
            this.listener.onError(error);
        }
        initSource(sourceModelPath);
    }
    @Override
    public final void release()
    {
        // The inherited library is released before the source handle. Setting the handle to null
        // afterward keeps a second release from destroying it again.
        super.release();

        if(sourceHandle!=null) {
            destroySourceHandle(sourceHandle);
            sourceHandle = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
    }
    @Override
    final void setScanParams(@ScanMode int scanMode, @ScanSide int scanSide, @KeyRequires int keyRequires)
    {
        super.setScanParams(scanMode, scanSide, keyRequires);
    }
    @Override
    public final void setScanMode(int scanMode)
    {
        super.setScanMode(scanMode);
    }
    @Override
    public final void setTimeout(long milliseconds)
    {
        super.setTimeout(milliseconds);
    }
    @Override
    public final String getLibraryVersion() {
        return "";
    }

    final void restartScan() {
        restart();
    }

    final void clearFlag() {
        // Resets the flag field inherited from the base library.
        flag = false;
    }
}
