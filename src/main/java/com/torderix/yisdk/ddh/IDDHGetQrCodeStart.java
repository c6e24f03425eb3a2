/*
 * Two-step entry point: call start with a config, then pass the server response to
 * getQrCodeContinue.
 */
package com.torderix.yisdk.ddh;

public interface IDDHGetQrCodeStart {
    void start(DDHQrCodeConfig config);

    void getQrCodeContinue(UQrCodeRes uQrCodeRes);
}
