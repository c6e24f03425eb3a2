/*
 * Combines the QR-code start contract with each BlueToothService listener interface, so one
 * implementation receives all of that service's callbacks. It also adds pause and resume hooks and
 * three integer payment-type codes.
 */
package com.torderix.yisdk.ddh;

import com.shmetro.library.service.BlueToothService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDaDuHui extends IDDHGetQrCodeStart,
    BlueToothService.OnSHMetroGetQrCodeListener,
    BlueToothService.OnServiceBlueToothAdvertiseStateChangeListener,
    BlueToothService.OnServiceBlueToothGetQrCodeErrorListener,
    BlueToothService.OnServiceBlueToothLoadingShowChangeListener,
    BlueToothService.OnServiceBlueToothQrCodeVisibleChangeListener,
    BlueToothService.OnServiceBlueToothShowQrCodeListener,
    BlueToothService.OnServiceBlueToothStateChangeListener,
    BlueToothService.OnServiceBlueToothTaskListener,
    BlueToothService.OnServiceBlueToothValidateErrorListener,
    BlueToothService.OnServiceCheckDeviceListener {

    /**
     * Has no members, and SOURCE retention drops it after compilation, so it cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PayType {
    }

    int WECHAT_METROPAY_PAY = 2;
    int ALI_METRO_PAY = 1;
    int UNIO_METRO_PAY = 3;

    void onPause();

    /**
     * Resume takes a config, while pause takes nothing.
     */
    void onResume(DDHQrCodeConfig config);

}
