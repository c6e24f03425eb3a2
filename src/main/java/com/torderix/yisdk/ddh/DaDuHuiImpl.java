/*
 * Gives each IDaDuHui method shown here an empty body, so every callback and lifecycle call is
 * accepted and ignored. It fits where an IDaDuHui is required but no QR or Bluetooth behaviour is
 * wanted.
 */
package com.torderix.yisdk.ddh;

import java.util.Date;

public class DaDuHuiImpl implements IDaDuHui {
    @Override
    public void OnBlueToothAdvertiseStateChange(int type) {

    }

    @Override
    public void OnBlueToothQrCodeInVisible() {

    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {

    }

    @Override
    public void OnBlueToothQrCodeVisible() {

    }

    @Override
    public void OnBlueToothQrGetCodeError(String errorType) {

    }

    @Override
    public void OnBlueToothStateChange(int type) {

    }

    @Override
    public void OnBlueToothTaskFail(int type) {

    }

    @Override
    public void OnCheckDevice(int type) {

    }

    @Override
    public void OpenDoorSuccess(String stationName, String carType, int type, String time, String gateNo, int way, boolean isFree, Date dateTime) {

    }

    @Override
    public void createQrCodeError() {

    }

    @Override
    public void getQrCode(int type) {

    }

    @Override
    public void getQrCodeContinue(UQrCodeRes uQrCodeRes) {

    }

    @Override
    public void onGetQrCodeLoaingDismiss() {

    }

    @Override
    public void onGetQrCodeLoaingShow() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume(DDHQrCodeConfig config) {

    }

    @Override
    public void phoneTimeValidateError() {

    }

    @Override
    public void showQrCode(byte[] byteArray, int type) {

    }

    @Override
    public void start(DDHQrCodeConfig config) {

    }
}
