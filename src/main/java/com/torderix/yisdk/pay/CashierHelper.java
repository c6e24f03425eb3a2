/*
 * Starts a payment or signing request that comes from the web container's JS bridge. It checks the
 * JSON, picks a channel by signType and wraps the bridge's ApiCallback in a PayCallback that maps
 * outcomes to cashier result codes. It then hands the sign form to the channel. The WeChat result
 * arrives later through handleWxResponse, which uses the callback stored for it.
 */
package com.torderix.yisdk.pay;

import android.webkit.WebView;

import com.torderix.sdk.core.util.Checks;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.pay.wechat.WeChatPayChannel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierHelper {
    /**
     * The callback is held weakly, so handleWxResponse reaches it only while it is still reachable
     * elsewhere; each WeChat request replaces the previous one.
     */
    private static WeakReference<PayCallback> callback;
    public static final void handlePayRequest(WebContainer context,
                                              WebView webView,
                                              JSONObject json,
                                              ApiCallback apiCallback) throws JSONException {
        if (Checks.isEmpty(json)) {
            apiCallback.onResult("BWT_CASHIER_2000", "\u8f93\u5165\u53c2\u6570\u9519\u8bef");
            return;
        }

        // getString throws JSONException when a key is missing, and that exception passes out of
        // this method to the caller.
        String signType = json.getString("signType");
        String signData = json.getString("sign_form");
        PayChannel channel = PayChannelFactory.createChannel(signType);
        if (Checks.isEmpty(channel)) {
            apiCallback.onResult("BWT_CASHIER_2001", "\u4e0d\u652f\u6301\u7684\u7b7e\u7ea6\u65b9\u5f0f");
            return;
        }

        if (!channel.isAvailable()) {
            apiCallback.onResult("BWT_CASHIER_2011", "\u652f\u4ed8SDK\u672a\u96c6\u6210");
            return;
        }

        PayCallback payCallback = new PayCallback() {
            @Override
            public void onSuccess(String result) {
                if (apiCallback != null) {
                    apiCallback.onResult("BWT_CASHIER_0000", result);
                }
            }

            @Override
            public void onFailure(PayErrorCode errorCode, String result) {
                // The initial code applies to any constant not listed below; the switch covers all
                // five current constants, and failure, bad parameters and user cancel share one
                // code.
                String code = "BWT_CASHIER_2999";
                switch (errorCode) {
                    case FAILED:
                    case PARAMS_ERROR:
                    case USER_CANCEL:
                        code = "BWT_CASHIER_2000";
                        break;
                    case APP_NOT_INSTALLED:
                        code = "BWT_CASHIER_2012";
                        break;
                    case KEY_ERROR:
                        code = "BWT_CASHIER_2011";
                        break;
                }
                apiCallback.onResult(code, result);
            }
        };

        // only the WeChat channel reports its result later through handleWxResponse
        if (channel instanceof WeChatPayChannel) {
            callback = new WeakReference<>(payCallback);
        }

        // The container's activity serves as both the context argument and the activity argument.
        channel.pay(context.getActivity(), context.getActivity(), signData, channel.parseParams(json), payCallback);
    }

    public static void handleWxResponse(BaseResp baseResp) {
        // Does nothing unless a WeChat payment stored a callback that is still alive. The response
        // is cast to the mini-program launch response, and its extMsg goes to onSuccess.
        if (callback != null && Checks.isAllNotNull(baseResp, callback, callback.get())) {
            callback.get().onSuccess(((WXLaunchMiniProgram.Resp)baseResp).extMsg);
        }
    }
}
