/*
 * Launches a WeChat mini-program with the payment form as its page path, using settings from
 * AppConfig. The launch result does not come back through this class; CashierHelper keeps the
 * callback for handleWxResponse.
 */
package com.torderix.yisdk.pay.wechat;

import android.app.Activity;
import android.content.Context;

import com.torderix.yisdk.config.AppConfig;
import com.torderix.yisdk.pay.PayCallback;
import com.torderix.yisdk.pay.PayChannel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayChannel implements PayChannel {
    @Override
    public Map<String, String> parseParams(JSONObject json) {
        // A missing key stops the reads at that point and the exception is printed, so the map may
        // hold only wechatAppId or nothing.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("wechatAppId", json.getString("wechatAppId"));
            params.put("wechatUniversalLink", json.getString("wechatUniversalLink"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void pay(Context context, Activity activity, String payInfo, Map<String, String> params, PayCallback callback) {
        // The AppConfig.MiniProgramConfig fields must be set before this runs, because the app id,
        // mini-program user name and type are read from them on each call.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(AppConfig.MiniProgramConfig.appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppConfig.MiniProgramConfig.userName;
        req.miniprogramType = AppConfig.MiniProgramConfig.miniprogramType;
        req.path = payInfo;
        wxApi.sendReq(req);
    }

    @Override
    public boolean isAvailable() {
        // Availability means the WeChat OpenSDK event handler interface can be loaded.
        return isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPIEventHandler");
    }
}
