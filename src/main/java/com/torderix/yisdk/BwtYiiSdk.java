package com.torderix.yisdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.AuthHelper;
import com.torderix.sdk.core.SdkSettings;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.yisdk.b.api.SdkQrCodeLauncher;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;

import valvavik.cocc.cocc_cdids.config.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade of the ride-code SDK for the host app: configuration, the app's auth and
 * service-opening callbacks, initialization, the city list and the ride-code page.
 */
public class BwtYiiSdk {

    /** Channel and cipher type the SDK is initialized with. */
    private static final String CHANNEL = "Android";
    private static final String CIPHER = "RSA2";

    private static final BwtYiiSdk INSTANCE = new BwtYiiSdk();

    /**
     * Volatile because registration and the reads (SdkEntry.openUser) may happen on different
     * threads.
     */
    private volatile OnYXAppAuthCallBack appAuthCallBack;
    private volatile OnAppDredgeCallBack appDredgeCallBack;

    private BwtYiiSdk() {
    }

    public static BwtYiiSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        SdkSettings.getInstance().setDebug(debug);
    }

    /** Base address of the SDK's server; it goes through the app's one server setting. */
    public void setIPAddress(String url) {
        SdkConfig.getInstance().setServerHost(url);
    }

    /**
     * Takes the host app's WeChat ids; nothing of the SDK reads them, so none is kept.
     *
     * @param wxAppId WeChat app id of the host app
     * @param miniId  id of the WeChat mini program that signs password-free payment
     * @param type    mini program type (0 release, 2 preview)
     */
    public void setWeChatInfo(String wxAppId, String miniId, int type) {
    }

    /** The app signs the SDK's session authorization requests through this callback. */
    public void registerYXOnAppAuthCallBack(OnYXAppAuthCallBack callBack) {
        this.appAuthCallBack = callBack;
    }

    /** The app opens the ride service for a user through this callback. */
    public void registerYXOnAppDredgeCallBack(OnAppDredgeCallBack callBack) {
        this.appDredgeCallBack = callBack;
    }

    public OnYXAppAuthCallBack getAppAuthCallBack() {
        return appAuthCallBack;
    }

    public OnAppDredgeCallBack getAppDredgeCallBack() {
        return appDredgeCallBack;
    }

    /**
     * Initializes storage, keys and the request layer.
     *
     * @return false for a null context; empty parameters throw IllegalArgumentException
     */
    public boolean initRideSdk(Context context, String appId, String appSecret, String rsaPublicKey) {
        // A null context leaves AppEnv untouched, so an earlier initialized state is kept.
        if (context == null) {
            return false;
        }
        // The application context keeps the SDK from holding an Activity beyond its life.
        AppEnv.init(context.getApplicationContext());
        // The platform's key, like its address (setIPAddress), follows the app's server setting
        boolean ok = AuthHelper.init(context.getApplicationContext(), appId, appSecret, CHANNEL, CIPHER,
                Constant.sdkKey(rsaPublicKey));
        // The flag follows the outcome: a failed re-init clears it, and getCityList and
        // SdkEntry.authorize then refuse.
        AppEnv.setInitialized(ok);
        return ok;
    }

    /** Cities where the user can ride with the SDK's code. */
    public void getCityList(String userId, String mobile, final YXOnGetCityCallBack callBack) {
        // Nothing is requested before init. The callback gets SDK_CORE_CHECK_FAIL (1004) instead.
        if (!AppEnv.isInitialized()) {
            if (callBack != null) {
                callBack.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK未初始化");
            }
            return;
        }
        SdkQrCodeLauncher.fetchCityList(userId, mobile, new FailCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> objects) {
                if (callBack == null) {
                    return;
                }
                List<YXCityInfo> cities = new ArrayList<>();
                if (objects != null) {
                    for (Object o : objects) {
                        // Items that are not YXCityInfo are turned into JSON and read back as
                        // YXCityInfo. Items that come back null are dropped.
                        YXCityInfo info = o instanceof YXCityInfo ? (YXCityInfo) o
                                : JsonUtil.fromJson(JsonUtil.toJson(o), YXCityInfo.class);
                        if (info != null) {
                            cities.add(info);
                        }
                    }
                }
                // Success always gets a list, empty when the platform sent null or nothing
                // converted.
                callBack.onSuccess(cities);
            }

            @Override
            public void onFail(String code, String msg) {
                if (callBack != null) {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    /** Opens the SDK's ride-code page of the city and card for the user. */
    public void loadQRCodePage(Context context, String userId, String mobile, String cityCode,
                               String cityName, String cardId, String cardName) {
        // Stored before the page opens. SdkEntry.authorize falls back to this city when the page
        // gives no activeId.
        DataStore.saveUserId(userId);
        DataStore.saveCityId(cityCode);
        // Uri.Builder percent-encodes each value, so names with spaces or Chinese characters
        // survive.
        String url = Uri.parse(SdkConfig.getInstance().getQrCodeUrl()).buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("cityCode", cityCode)
                .appendQueryParameter("cityName", cityName)
                .appendQueryParameter("cardId", cardId)
                .appendQueryParameter("cardName", cardName)
                .build().toString();
        Intent intent = new Intent(context, BwtQrCodeWebviewActivity.class);
        intent.putExtra("title", cardName);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
