package valvavik.cocc.cocc_cdids.utils;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import valvavik.cocc.cocc_cdids.config.MyApplication;

/**
 * The WeChat client through the WeChat OpenSDK, with the app's WeChat id.
 */
public class WeiXinSDK {

    /**
     * Whether the WeChat client is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        return api(context).isWXAppInstalled();
    }

    /**
     * Opens the WeChat client (nothing happens when it is not installed).
     */
    public static void LaunchWeiXin(Activity activity) {
        // openWXApp gives false when the client cannot be opened, for example when it is not
        // installed; that is only logged.
        if (!api(activity).openWXApp()) {
            LogUtils.e("WeiXinSDK", "WeChat could not be opened");
        }
    }

    private static IWXAPI api(Context context) {
        String appId = MyApplication.getInstance().getWeChatId();
        // A new api object for each call, built on the application context. The last argument asks
        // the SDK to check the client's signature.
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
    }
}
