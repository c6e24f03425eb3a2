/*
 * Immutable holder pairing a model file path with a result code, both fixed in the constructor and
 * only read back through the two getters.
 */
package com.sensetime.senseid.sdk.ocr.common.type;

/**
 * ocr model 对象
 */
public final class ModelType
{
    /**
     * Model file path
     */
    private final String     modelFilePath;

    private final ResultCode errorCode;

    public ModelType(String modelFilePath, ResultCode errorCode)
    {
        this.modelFilePath = modelFilePath;
        this.errorCode = errorCode;
    }

    public final ResultCode getErrorCode() {
        return errorCode;
    }

    public final String getModelFilePath() {
        return modelFilePath;
    }
}
