package com.torderix.yisdk.cashier;

import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.pay.CashierHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台: the page's third-party signing/payment request, carried out by the pay channel that
 * the request names (CashierHelper).
 */
public final class CashierApi {

    private CashierApi() {
    }

    /**
     * A JSONException from reading params is not caught here and goes to the bridge caller.
     */
    public static void thirdSign(WebContainer webContainer, WebView webView, JSONObject params,
                                 ApiCallback callback) throws JSONException {
        CashierHelper.handlePayRequest(webContainer, webView, params, callback);
    }
}
