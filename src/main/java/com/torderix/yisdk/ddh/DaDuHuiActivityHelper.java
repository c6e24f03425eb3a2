/*
 * Connects an Activity to a bound BlueToothService that produces offline ride QR codes, and turns
 * the service's callbacks into results for the host app. start and onResume check the config and
 * request storage permission. They then turn the screen brightness up and bind the service,
 * passing the config values as extras. Once the service connects, this helper registers itself on
 * each of the service's listener setters and starts a device check. When the service asks for a
 * code, getQrCode asks the IGetInfoFromDDHServer implementer for data, which must come back
 * through getQrCodeContinue. showQrCode decodes the rendered bytes into a Bitmap for the success
 * callback, and problems go to the fail callback; onPause unbinds the service and restores
 * brightness.
 */
package com.torderix.yisdk.ddh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.torderix.storage.ErrorCode;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.shmetro.library.baen.MetroQrCodeInfo;
import com.shmetro.library.service.BlueToothService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DaDuHuiActivityHelper implements IDaDuHui {
    private static final String TAG = "DaDuHuiActivityHelper";
    /**
     * Request code sent with the system enable-Bluetooth intent in OnCheckDevice; the host
     * Activity receives that result.
     */
    private final int REQUEST_CODE_BLUETOOTH_ON = 1;
    /**
     * Request code used for the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private boolean IS_REFRESH_FROM_SERVER = false;
    /**
     * Built once in the constructor and dismissed when OnBlueToothStateChange reports state 1.
     */
    AlertDialog BlueToothOffDialog;
    /**
     * Set once the enable-Bluetooth prompt has been launched, so later device checks that report
     * Bluetooth off do not launch it again; this class never clears it.
     */
    private boolean BLUETOOTH_OPEN_DENIED = false;
    /**
     * True after storage permission was refused, which makes onResume return at once; onPause
     * clears it so the next resume asks again.
     */
    private boolean PERMISSION_DENIED = false;

    private Activity activity;
    private QrCodeFailCallBack mQrCodeFailCallBack;
    private QrCodeSuccessCallBack mQrCodeSuccessCallBack;
    private IGetInfoFromDDHServer noticeToGetAuth;
    private IBlueToothStateChangeListener blueToothStateChangeListener;
    private BlueToothService blueToothService;
    /**
     * Set when the service connects and cleared in onPause; calls on it are null-guarded because
     * the service may not have connected yet.
     */
    private BlueToothService.MyBinder blueToothBinder;
    /**
     * Fetched at the start of each onResume; OpenDoorSuccess depends on onResume having run first.
     */
    private Vibrator mVibrator;

    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The same binder supplies the service for listener registration and is kept below for
            // later commands.
            blueToothService = ((BlueToothService.MyBinder) service).getService();
            blueToothService.setOnServiceCheckDeviceListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothStateChangeListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothAdvertiseStateChangeListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothQrCodeVisibleChangeListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothShowQrCodeListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothTaskListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnServiceBlueToothValidateErrorListener(DaDuHuiActivityHelper.this);
            blueToothService.setOnSHMetroGetQrCodeListener(DaDuHuiActivityHelper.this);
            blueToothBinder = (BlueToothService.MyBinder) service;

            // The device check starts only after the listeners are registered, so its result
            // reaches OnCheckDevice on this helper.
            blueToothBinder.deviceCheck();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * The success and fail callbacks may be null because noticeSuccess and noticeFail check them
     * first, but getQrCode calls noticeToGetAuth without a check.
     */
    public DaDuHuiActivityHelper(Activity activity, IGetInfoFromDDHServer noticeToGetAuth, QrCodeSuccessCallBack successCallBack, QrCodeFailCallBack failCallBack, IBlueToothStateChangeListener blueToothStateChangeListener) {
        this.activity = activity;
        this.mQrCodeSuccessCallBack = successCallBack;
        this.mQrCodeFailCallBack = failCallBack;
        this.noticeToGetAuth = noticeToGetAuth;
        this.blueToothStateChangeListener = blueToothStateChangeListener;

        BlueToothOffDialog = new AlertDialog.Builder(activity).create();
        BlueToothOffDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");

        //开启日志
        LoggerFactory.init(activity.getApplicationContext());
    }

    private boolean isConfigValid(DDHQrCodeConfig config) {
        // The config passes only when it is non-null and both the city name and the user mobile
        // pass the Checks emptiness test.
        return Checks.isNotNull(config) && Checks.allNotEmpty(new String[]{config.getCityName(), config.getUserMobile()});
    }


    /**
     * Adds the class tag to each message before it goes to LogUtils.info.
     */
    private static final void log(String log) {
        LogUtils.info("{DaDuHuiActivityHelper}  " + log);
    }

    /**
     * Logs calls worth attention; logNotToMind below is used for routine notifications.
     */
    private void logCare(String methodName, String... objList) {
        String objStrings = "";
        if (Checks.isNotNull((Object) objList)) {
            for (String obj : objList) {
                objStrings = Checks.join(obj, " | ");
            }
        }
        log(String.format("<☆Care☆>  method[%s] called!!  ", methodName) + objStrings);
    }

    private void logNotToMind(String methodName, String... objList) {
        String objStrings = "";
        if (Checks.isNotNull((Object) objList)) {
            for (String obj : objList) {
                objStrings = Checks.join(obj, " | ");
            }
        }
        log(String.format("<Not to mind>  method[%s] called!!  ", methodName) + objStrings);
    }


    private void noticeFail(String errorCode, String errorMsg) {
        if (mQrCodeFailCallBack != null) {
            mQrCodeFailCallBack.onFail(errorCode, errorMsg);
        }
    }

    private void noticeSuccess(Bitmap bitmap) {
        if (mQrCodeSuccessCallBack != null) {
            mQrCodeSuccessCallBack.onReceive(bitmap);
        }
    }


    /**
     * Turns an advertising status code into a log message, and for codes 5 and 7 also shows a
     * dialog asking the user to switch Bluetooth off and on. A code outside 1 to 7 is logged as
     * its number, so 9 logs "9".
     */
    @Override
    public void OnBlueToothAdvertiseStateChange(int type) {
        String msg = type + "";
        switch (type) {
            case 1:
                msg = "广播启动成功";
                break;
            case 2:
                msg = "广播开启错误，数据大于31个字节";
                break;
            case 3:
                msg = "广播开启错误,没有广播实例";
                break;
            case 4:
                msg = "广播开启错误,启动一个正在广播的广播";
                break;
            case 5:
                msg = "广播开启错误,由于内部错误失败";
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!").show();
                break;
            case 6:
                msg = "广播开启错误,在这个平台上不支持此功能";
                break;
            case 7:
                msg = "";
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧").show();
                break;
        }
        logCare("OnBlueToothAdvertiseStateChange", msg);
    }

    @Override
    public void OnBlueToothQrCodeInVisible() {
        logNotToMind("OnBlueToothQrCodeInVisible");
    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {
        logNotToMind("OnBlueToothQrCodeShowDefault");
    }

    @Override
    public void OnBlueToothQrCodeVisible() {
        logNotToMind("OnBlueToothQrCodeVisible");
    }

    @Override
    public void OnBlueToothQrGetCodeError(String type) {
        logCare("OnBlueToothQrGetCodeError", type);
    }

    /**
     * Codes follow IBlueToothStateChangeListener: 1 dismisses the Bluetooth-required dialog, and 2
     * is reported as a failure. Every code other than 2 is passed to the state listener and then
     * logged.
     */
    @Override
    public void OnBlueToothStateChange(int type) {
        String msg = type + "";
        switch (type) {
            case 1:
                msg = "蓝牙打开成功";
                if (BlueToothOffDialog.isShowing()) {
                    BlueToothOffDialog.dismiss();
                }
                break;
            case 2:
                // Returns here, so state 2 never reaches the listener or the log.
                noticeFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "");
                return;
            case 3:
                msg = "蓝牙关闭成功";
                BlueToothOffDialog.isShowing();
                break;
        }
        if (Checks.isNotNull(blueToothStateChangeListener)) blueToothStateChangeListener.OnBlueToothStateChange(type);
        logCare("OnBlueToothAdvertiseStateChange", msg);
    }

    /**
     * Task codes 1 to 4 share one log label; any other code is logged as its number.
     */
    @Override
    public void OnBlueToothTaskFail(int taskType) {
        String msg = taskType + "";
        switch (taskType) {
            case 1:
            case 2:
            case 3:
            case 4:
                msg = "BLUE_TOOTH_TASK_CMD_33_VALIDATE_FAIL";
                break;
        }
        logCare("OnBlueToothTaskFail", msg);
    }

    /**
     * Handles the device check result. Codes 1, 2, 4 and 5 report CREATE_OFFLINECODE_FAIL with a
     * message for the user, and 3 requests that Bluetooth be turned on. Code 6 is passed to the
     * state listener, matching NOT_SUPPORT_NFC_IS_ON, and 0 is only logged.
     */
    @Override
    public void OnCheckDevice(int device) {
        String msg = device + "";
        String errorCode;
        String errorDesc;
        switch (device) {
            case 0:
                msg = "";
                break;
            case 1:
                msg = "版本不支持  必须5.0及以上";
                errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL.getCode();
                errorDesc = "Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。";
                noticeFail(errorCode, errorDesc);
                break;
            case 2:
                msg = "设备没有蓝牙模块";
                errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL.getCode();
                errorDesc = "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!";
                noticeFail(errorCode, errorDesc);
                break;
            case 3:
                msg = "蓝牙没有打开";
                // The system prompt is launched at most once for the life of this helper, even
                // when later checks report Bluetooth off again.
                if (!BLUETOOTH_OPEN_DENIED) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
                    BLUETOOTH_OPEN_DENIED = true;
                }
                break;

            case 4:
                msg = "";
                errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL.getCode();
                errorDesc = "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!";
                noticeFail(errorCode, errorDesc);
                break;
            case 5:
                msg = "设备不支持低功耗蓝牙从模式";
                errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL.getCode();
                errorDesc = "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!";
                noticeFail(errorCode, errorDesc);
                break;
            case 6:
                msg = "";
                if (Checks.isNotNull(blueToothStateChangeListener))
                    blueToothStateChangeListener.OnBlueToothStateChange(device);
                break;
        }
        logCare("OnCheckDevice", msg);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void OpenDoorSuccess(String stationName, String cardType, int stationType, String stationNo, String gateNo, int turnStyle, boolean isOnly, Date openTime) {
        logCare("OpenDoorSuccess", "stationName", stationName, ", cardType", cardType, ", stationType", stationType + "", ", stationNo", stationNo + "", ", gateNo", gateNo + "", "", turnStyle + "", "", isOnly + "");
        // The open time is shown in a form such as 2020-01-31 08:05:09.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new AlertDialog.Builder(activity).setTitle(turnStyle == 1 ? "" : "").setMessage("" + stationName + (isOnly ? "" : "") + "" + stationNo + "" + gateNo + "\n" + timeFormat.format(openTime) + "" + cardType).show();
        if (mVibrator.hasVibrator()) {
            mVibrator.vibrate(new long[]{}, -1);
        }
    }

    /**
     * Shows a dialog and also reports the failure, so the host receives the error even if it
     * ignores the dialog.
     */
    @Override
    public void createQrCodeError() {
        logNotToMind("createQrCodeError");
        new AlertDialog.Builder(activity).setMessage("二维码生成失败").show();
        noticeFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "二维码生成失败");
    }

    /**
     * The qrCodeType is ignored; the host is asked with a null argument to fetch code data, and
     * must return it through getQrCodeContinue.
     */
    @Override
    public void getQrCode(int qrCodeType) {
        noticeToGetAuth.needGetInfoFromDDHServer(null);
    }

    @Override
    public void getQrCodeContinue(UQrCodeRes uQrCodeRes) {
        // A null response leaves this null, and that null is still passed to the binder.
        MetroQrCodeInfo qrCodeInfo = null;
        if (Checks.isNotNull(uQrCodeRes)) {
            qrCodeInfo = new MetroQrCodeInfo();
            // The Bluetooth address is the mobile string with "0" appended, so "123" becomes
            // "1230".
            qrCodeInfo.setBluetoothAddress(uQrCodeRes.mobile + "0");
            qrCodeInfo.setCardMac(uQrCodeRes.channelMac);
            qrCodeInfo.setProcessDataMac(uQrCodeRes.dataMac);
            qrCodeInfo.setCardType(uQrCodeRes.cardType);
            qrCodeInfo.setCertCode(uQrCodeRes.accountCertCode);
            // Integer.parseInt throws NumberFormatException unless refreshInterval is a decimal
            // integer; "30" becomes 30.
            qrCodeInfo.setQrInterval(Integer.parseInt(uQrCodeRes.refreshInterval));
            qrCodeInfo.setFactor(uQrCodeRes.factor);
            qrCodeInfo.setLocation("ffff");
            qrCodeInfo.setOperatorOS((byte) 0x00);
            qrCodeInfo.setProcessKey(uQrCodeRes.processKey);
            qrCodeInfo.setUserToken(uQrCodeRes.accountToken);
        }
        IS_REFRESH_FROM_SERVER = false;
        // If the service is not bound, the binder is null and the code info is dropped.
        if (blueToothBinder != null) blueToothBinder.setMetroQrCodeInfo(qrCodeInfo);
    }

    @Override
    public void onGetQrCodeLoaingDismiss() {
        logNotToMind("onGetQrCodeLoaingDismiss");
    }

    @Override
    public void onGetQrCodeLoaingShow() {
        logNotToMind("onGetQrCodeLoaingDismiss");
    }

    /**
     * Unbinds only when the service's static isBind flag says it is bound, then drops both service
     * references so that later calls are skipped until the service binds again.
     */
    @Override
    public void onPause() {
        PERMISSION_DENIED = false;
        if (BlueToothService.isBind) {
            activity.unbindService(serviceConn);
            blueToothBinder = null;
            blueToothService = null;
        }
        setScreenBrightness(false);
    }


    /**
     * The host Activity must pass its permission results here. An empty grantResults array, as
     * happens when the request is cancelled, counts as a refusal.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logNotToMind("onRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PERMISSION_DENIED = false;
                } else {
                    PERMISSION_DENIED = true;
                    new AlertDialog.Builder(activity).setMessage("请允许相关权限，否则无法正常使用本应用！").show();
                }
        }
    }

    @Override
    public void onResume(DDHQrCodeConfig config) {
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (PERMISSION_DENIED) return;
        if (!isConfigValid(config)) {
            noticeFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            return;
        }

        if (mVibrator == null) mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);


        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            return;
        }

        PERMISSION_DENIED = false;

        //亮屏
        setScreenBrightness(true);
        // Only API 21 and later go on to bind; earlier versions receive a version failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The first bind passes the config as extras, which the service reads by these keys.
            // When the service is already bound, the existing binder only repeats the device
            // check, so any changed config is not sent.
            if (!BlueToothService.isBind) {
                Intent intent1 = new Intent(activity, BlueToothService.class);
                intent1.putExtra("isRefreshFromServer", config.isRefreshFromServer());
                intent1.putExtra("city", config.getCityName());
                intent1.putExtra("qrcode_path", config.getQrCodeFileDirPath());
                intent1.putExtra("user_mobile", config.getUserMobile());
                intent1.putExtra("pay_type", config.getPayType());
                activity.bindService(intent1, serviceConn, Context.BIND_AUTO_CREATE);
            } else {
                if (blueToothBinder != null) blueToothBinder.deviceCheck();
            }
        } else {
            String errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL.getCode();
            String errorDesc = "Android" + 5 + ".0以下版本无法体验乘车功能\n请您升级系统版本后再试。";
            noticeFail(errorCode, errorDesc);
        }
    }


    /**
     * 设置屏幕亮度
     */
    private void setScreenBrightness(boolean isOn) {
        // A brightness of 1.0f is full brightness and -1f returns the window to the user's system
        // setting.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = isOn ? 1.0f : -1f;
        activity.getWindow().setAttributes(lp);
        logNotToMind("setScreenBrightness");
    }


    @Override
    public void phoneTimeValidateError() {
        logNotToMind("phoneTimeValidateError");
        new AlertDialog.Builder(activity).setMessage("您的手机时间好像不太对哦，请校准手机时间后再试").setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

            }
        }).show();
    }

    @Override
    public void showQrCode(byte[] bytes, int qrCodeType) {
        logCare("showQrCode", qrCodeType + "");
        Bitmap qrCodeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        noticeSuccess(qrCodeBitmap);
    }

    @Override
    public void start(DDHQrCodeConfig config) {
        onResume(config);
    }

}
