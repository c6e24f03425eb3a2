/*
 * Stand-in for com.shmetro.library.service.BlueToothService of the Shanghai Metro ("Da Du Hui")
 * Bluetooth ride-code library, which is proprietary and not obtainable. The real service advertises
 * the ride code over Bluetooth LE to the gates. This plain stand-in has only the members the SDK's
 * DaDuHuiActivityHelper uses; its device check always answers "device not supported" (4), so the
 * page is told that the Bluetooth ride code cannot be used and no code is ever shown.
 */
package com.shmetro.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.shmetro.library.baen.MetroQrCodeInfo;

import java.util.Date;

public class BlueToothService extends Service {

    /** Result of the device check: this device cannot run the Bluetooth ride code. */
    public static final int DEVICE_NOT_SUPPORTED = 4;

    /** Whether a client is bound to the service. */
    public static boolean isBind;

    public interface OnSHMetroGetQrCodeListener {
        void getQrCode(int qrCodeType);
    }

    public interface OnServiceBlueToothAdvertiseStateChangeListener {
        void OnBlueToothAdvertiseStateChange(int type);
    }

    public interface OnServiceBlueToothGetQrCodeErrorListener {
        void OnBlueToothQrGetCodeError(String type);
    }

    public interface OnServiceBlueToothLoadingShowChangeListener {
        void onGetQrCodeLoaingShow();

        void onGetQrCodeLoaingDismiss();
    }

    public interface OnServiceBlueToothQrCodeVisibleChangeListener {
        void OnBlueToothQrCodeVisible();

        void OnBlueToothQrCodeInVisible();

        void OnBlueToothQrCodeShowDefault();
    }

    public interface OnServiceBlueToothShowQrCodeListener {
        void showQrCode(byte[] bytes, int qrCodeType);

        void createQrCodeError();
    }

    public interface OnServiceBlueToothStateChangeListener {
        void OnBlueToothStateChange(int type);
    }

    public interface OnServiceBlueToothTaskListener {
        void OnBlueToothTaskFail(int taskType);

        void OpenDoorSuccess(String stationName, String cardType, int stationType, String stationNo, String gateNo,
                             int turnStyle, boolean isOnly, Date openTime);
    }

    public interface OnServiceBlueToothValidateErrorListener {
        void phoneTimeValidateError();
    }

    public interface OnServiceCheckDeviceListener {
        void OnCheckDevice(int device);
    }

    private final MyBinder binder = new MyBinder();
    private OnServiceCheckDeviceListener checkDeviceListener;

    public class MyBinder extends Binder {
        public BlueToothService getService() {
            return BlueToothService.this;
        }

        /** Reports the result of the device check to the check listener. */
        public void deviceCheck() {
            if (checkDeviceListener != null) {
                checkDeviceListener.OnCheckDevice(DEVICE_NOT_SUPPORTED);
            }
        }

        /** The code data from the server; without Bluetooth support nothing is advertised. */
        public void setMetroQrCodeInfo(MetroQrCodeInfo info) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        isBind = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBind = false;
        return super.onUnbind(intent);
    }

    public void setOnServiceCheckDeviceListener(OnServiceCheckDeviceListener l) {
        checkDeviceListener = l;
    }

    public void setOnServiceBlueToothStateChangeListener(OnServiceBlueToothStateChangeListener l) {
    }

    public void setOnServiceBlueToothAdvertiseStateChangeListener(OnServiceBlueToothAdvertiseStateChangeListener l) {
    }

    public void setOnServiceBlueToothQrCodeVisibleChangeListener(OnServiceBlueToothQrCodeVisibleChangeListener l) {
    }

    public void setOnServiceBlueToothShowQrCodeListener(OnServiceBlueToothShowQrCodeListener l) {
    }

    public void setOnServiceBlueToothTaskListener(OnServiceBlueToothTaskListener l) {
    }

    public void setOnServiceBlueToothValidateErrorListener(OnServiceBlueToothValidateErrorListener l) {
    }

    public void setOnSHMetroGetQrCodeListener(OnSHMetroGetQrCodeListener l) {
    }
}
