/*
 * Opens the payment form as a URI through a browsable view intent, so whichever installed app
 * handles the URI takes over.
 */
package com.torderix.yisdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.yisdk.pay.PayCallback;
import com.torderix.yisdk.pay.PayChannel;
import com.torderix.yisdk.pay.PayErrorCode;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AliPayChannel implements PayChannel {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    @Override
    public Map<String, String> parseParams(JSONObject json) {
        // pay does not read params, so this channel returns null for them.
        return null;
    }

    @Override
    public void pay(Context context, Activity activity, String payInfo, Map<String, String> params, PayCallback callback) {
        // Component and selector are cleared so the system picks the target from the URI alone. If
        // no app can handle it, startActivity throws and the callback gets FAILED; success is not
        // reported from here.
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(payInfo);
            intent.setData(uri);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        }catch (Exception e){
            if (callback != null) {
                callback.onFailure(PayErrorCode.FAILED, "请先安装支付宝");
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAvailable() {
        // Availability means the Alipay SDK's PayTask class is present.
        return isClassAvailable("com.alipay.sdk.app.PayTask");
    }
}
