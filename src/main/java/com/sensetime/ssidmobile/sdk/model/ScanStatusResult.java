/*
 * Carries one integer scan status code, set by the constructor.
 */
package com.sensetime.ssidmobile.sdk.model;

public class ScanStatusResult {

    /**
     * 扫描状态码
     */
    public int status;

    public ScanStatusResult(int status) {
        this.status = status;
    }
}
