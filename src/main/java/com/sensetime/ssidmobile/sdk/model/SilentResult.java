/*
 * Holds one STImage as its result, set through the constructor.
 */
package com.sensetime.ssidmobile.sdk.model;

public class SilentResult {

    public STImage resultImage;

    public SilentResult(STImage resultImage) {
        this.resultImage = resultImage;
    }
}
