/*
 * Hosts the hybrid web page: onCreate may build a DDH helper by reflection, inflates the layout,
 * turns the launch URL into a WebViewSettings and attaches a WebPageFragment that owns the page.
 * Code that starts an async native action stores a one-shot ApiCallback with putCallback. The
 * matching result handler (permission result, DDH QR code success or failure, DDH auth info
 * request) then looks it up, invokes it and removes it. The activity implements every DDH listener
 * interface itself, so those results arrive here. Bluetooth, connectivity and NFC broadcasts go to
 * one NetworkStateReceiver between onCreate and onDestroy.
 */
package com.torderix.yisdk.jsbridge.view;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.BitmapEncoder;
import com.torderix.yisdk.R;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.jsbridge.NetworkStateReceiver;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.config.WebViewSettings;
import com.torderix.yisdk.jsbridge.util.StatusBarUtils;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.webview.WebViewBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BwtYXHybirdActivity extends FragmentActivity implements View.OnClickListener, IBlueToothStateChangeListener, IGetInfoFromDDHServer, QrCodeFailCallBack, QrCodeSuccessCallBack {
    private static final String TAG = "BwtYXHybirdActivity";

    /**
     * Holds at most one pending callback per type; a second putCallback for the same type replaces
     * the first, and each entry is removed once it is invoked.
     */
    private Map<CallbackType, ApiCallback> callbackMap = new HashMap<>();
    private String[] locationPermissions = {ACCESS_FINE_LOCATION};

    private WebPageFragment webFragment;
    private String url;
    private String title;
    private String orientation;
    private boolean needCache;
    private boolean hideNavigationBar = false;
    private boolean showLoadingView = false;

    private WebViewSettings webPageEntity;
    private IDDHGetQrCodeStart qrCodeHelper;


    private static final void log(String str) {
        LogUtils.i("{BwtHyYxActivity}  " + str);
    }

    public enum CallbackType {
        FINE_LOACTION,// 获取定位权限
        GETDDHQRCODE,// 获取设备二维码
        GETDDHAUTHINFO,// 获取到 设备的注册认证信息
        WECHATSIGNBACK // 微信登录回参
    }

    private boolean showTitleBar;
    /**
     * Light status-bar icons need API 23, so M and above get a white translucent bar with dark
     * icons, while older releases get a black one.
     */
    private int statusBarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? R.color.base_white_translucent : R.color.base_black_translucent;

    private FunctionalTypes.Predicate nullChecker = BwtYXHybirdActivity::isNull;

    private static boolean isNull(Object anything) {
        return anything == null;
    }

    private NetworkStateReceiver networkReceiver;

    private void setupWindow() {
        // API 21 and below return here and leave the status bar untouched; from 22 the color is
        // applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.setStatusBarColor2(this, statusBarColor);
    }

    private void initWebPageEntity() {
        // Orientation defaults to 1 when it is null, empty or not all digits; the isEmpty test is
        // needed because isDigitsOnly accepts an empty string. For example "2" gives 2 and "abc"
        // gives 1, while a digit string beyond int range makes parseInt throw.
        int orientVal =
                TextUtils.isEmpty(orientation) || !TextUtils.isDigitsOnly(orientation)
                        ? 1 : Integer.parseInt(orientation);
        webPageEntity = new WebViewSettings();

        webPageEntity.setUrl(url);
        webPageEntity.setTitle(title);
        webPageEntity.setLoadMode(orientVal);
        webPageEntity.setShowProgress(needCache);
        webPageEntity.setAllowZoom(showTitleBar);
        webPageEntity.setCacheEnabled(hideNavigationBar);
        webPageEntity.setShareEnabled(showLoadingView);
    }

    private void initFragment() {
        // After a configuration change the fragment manager has already restored the fragment into
        // layout_content, so it is reused instead of adding a second copy. This relies on
        // setContentView and initWebPageEntity having run first.
        webFragment = (WebPageFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (webFragment != null) {
            return;
        }
        webFragment = WebPageFragment.newInstance(webPageEntity);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content, webFragment)
                .commit();
    }

    /** The page shown by this activity (null before onCreate). */
    public WebContainer getWebContainer() {
        return webFragment;
    }

    /**
     * Null when the DDH class is absent or its construction failed.
     */
    public IDDHGetQrCodeStart getQrCodeHelper() {
        return qrCodeHelper;
    }

    public void putCallback(CallbackType type, ApiCallback callback) {
        this.callbackMap.put(type, callback);
    }

    private void initDdhHelper() {
        log("~~DDH~~ sdk is exist! ");
        try {
            // Loaded by name so the activity still runs when this class is not packaged. The
            // constructor takes the activity plus four listeners, all of which this activity
            // satisfies. Any reflection failure is only logged and qrCodeHelper stays null.
            Class<?> ddhClass = Class.forName("com.torderix.yisdk.ddh.DaDuHuiActivityHelper");
            Constructor<?> ddhctor = ddhClass.getConstructor(new Class[]{Activity.class, IGetInfoFromDDHServer.class, QrCodeSuccessCallBack.class, QrCodeFailCallBack.class, IBlueToothStateChangeListener.class});
            qrCodeHelper = (IDDHGetQrCodeStart) ddhctor.newInstance(this, this, this, this, this); //创建DDH init
            log("~~DDH~~ DDHBridge setup success!!! ");
        } catch (ClassNotFoundException e) {
            log("~~DDH~~ ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            log("~~DDH~~ NoSuchMethodException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            log("~~DDH~~ IllegalAccessException " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            log("~~DDH~~ InstantiationException " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            log("~~DDH~~ InvocationTargetException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设备蓝牙发生改变回调
     *
     * @param state 蓝牙状态
     */
    @Override
    public void OnBlueToothStateChange(int state) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public int getLayoutId() {
        return R.layout.yxsdk_jsbridge_activity_web;
    }

    /**
     * 检查 定位权限, android M +
     */
    public int checkLocationPermission() {
        // Returns 1 or 0 instead of a boolean so the value can be handed straight to an
        // ApiCallback.
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        log("checkSelfLocationPermission ,   " + (checkSelfPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0));
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    /**
     * 权限请求， android M +
     */
    public void requestLocationPermission() {
        log("startRequestPermission    ");
        // Request code 321 is what onRequestPermissionsResult matches. When the permission is
        // already held, no dialog is shown and onRequestPermissionsResult is not called, so a
        // stored FINE_LOACTION callback is not triggered from here.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, locationPermissions, 321);
        }
    }

    @Override
    public void needGetInfoFromDDHServer(Map<String, String> params) {
        // Invoked without arguments, then removed, so a later request needs a fresh callback.
        ApiCallback apiCallback = this.callbackMap.get(CallbackType.GETDDHAUTHINFO);
        if (Checks.isNonNull(apiCallback)) {
            apiCallback.invoke();
            callbackMap.remove(CallbackType.GETDDHAUTHINFO);
        }
    }

    @Override
    public void onFail(String errpr, String msg) {
        // Failure and success (onReceive) share the GETDDHQRCODE slot, so whichever arrives first
        // consumes the callback.
        ApiCallback apiCallback = callbackMap.get(CallbackType.GETDDHQRCODE);
        if (Checks.isNonNull(apiCallback)) {
            apiCallback.invoke(errpr, msg);
            callbackMap.remove(CallbackType.GETDDHQRCODE);
        }
    }

    @Override
    public void onReceive(Bitmap qrImage) {
        ApiCallback apiCallback = callbackMap.get(CallbackType.GETDDHQRCODE);
        if (Checks.isNonNull(apiCallback)) {
            // The bitmap is Base64-encoded and wrapped by WebViewBridge.toImageJson before it
            // reaches the callback.
            String qrCode = BitmapEncoder.encodeToBase64(qrImage);
            log("~~DDH~~ 请码成功! " + (Checks.isNull(qrImage) ? "返回的二维码图片为空!" : "获取二维码图片成功!"));
            log("qrCodeDataStr-> :" + qrCode);
            apiCallback.invoke((Object) WebViewBridge.toImageJson(qrCode));
            callbackMap.remove(CallbackType.GETDDHQRCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment's event bridge before the default handling runs.
        webFragment.getEventBridge().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // The fragment decides how back is handled, so super is called only when no fragment
            // exists.
            webFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is built before the fragment exists, so page code calling getQrCodeHelper
        // sees its final value.
        if (BwtQrCodeWebviewActivity.isDdhSdkAvailable()) {
            initDdhHelper();//检测DDH SDK是否存在,如果存在,初始化DDH SDK
        }

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // The layout must be set before initFragment because the fragment goes into its
        // layout_content container. initWebPageEntity must also come first, since a new fragment
        // is built from those settings.
        setContentView(getLayoutId());
        setupWindow();
        initWebPageEntity();
        initFragment();

        // 注册蓝牙、网络、NFC 状态广播
        networkReceiver = new NetworkStateReceiver();
        // One receiver is registered three times with separate filters; the single
        // unregisterReceiver in onDestroy removes all three.
        registerReceiver(networkReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(networkReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        if (qrCodeHelper != null) {
            // Drops this activity's reference to the helper, which was constructed holding the
            // activity.
            qrCodeHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // needcache is stored as a boolean, while the two flags after it are stored as "1" or "0"
        // strings.
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("orientation", orientation);
        outState.putBoolean("needcache", needCache);
        outState.putString("hidenavigationbar", hideNavigationBar ? "1" : "0");
        outState.putString("showloadingview", showLoadingView ? "1" : "0");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("onRequestPermissionsResult ");
        // The permission is re-checked instead of read from grantResults, and the callback
        // receives 1 or 0.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ApiCallback apiCallback = callbackMap.get(CallbackType.FINE_LOACTION);
            if (Checks.isNonNull(apiCallback)) {
                int permission = this.checkLocationPermission();
                apiCallback.invoke(permission);
                callbackMap.remove(CallbackType.FINE_LOACTION);
            }
        }
    }
}
