/*
 * Receives Bluetooth state codes from DaDuHuiActivityHelper, which sends state code 2 to its fail
 * callback instead.
 */
package com.torderix.yisdk.ddh;

public interface IBlueToothStateChangeListener {

    int BLUE_TOOTH_TURN_ON = 1;//蓝牙开启成功
    int BLUE_TOOTH_TURN_ON_ERROR = 2;//蓝牙开启失败
    int BLUE_TOOTH_TURN_OFF = 3;//蓝牙关闭成功
    int NOT_SUPPORT_NFC_IS_ON = 6;

    void OnBlueToothStateChange(int state);

}
