/*
 * Exposes the JS-callable config method of the "auth" module. It registers API classes for the
 * names in the page's jsApiList. On a background thread, each name is resolved to a class name,
 * loaded by reflection and added to ApiRegistry, and then the callback reports done or fail.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;
import com.torderix.yisdk.jsbridge.util.ParamChecker;
import com.torderix.yisdk.jsbridge.resolver.ApiClassResolver;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthApi {
    private static final String MODULE_NAME = "auth";

    @JsMethod
    public static void config(final WebContainer webContainer, final WebView webView, final JSONObject param, final ApiCallback callback) {
        ParamChecker.check(param);
        // config returns before registration finishes, and the callback is invoked from this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webContainer.getEventBridge().setLoading(true);
                try {
                    // optJSONArray gives null when the key is missing or not an array, so
                    // registration is skipped and done is still reported.
                    JSONArray jsApiList = param.optJSONArray("jsApiList");
                    if (jsApiList != null) {
                        for (int i = 0; i < jsApiList.length(); i++) {
                            String jsApi = jsApiList.optString(i);
                            String packName = ApiClassResolver.resolve(webView.getContext(), jsApi);
                            // Names that resolve to an empty or null class name are skipped
                            // without any report.
                            if (!TextUtils.isEmpty(packName)) {
                                try {
                                    ApiRegistry.register(jsApi, Class.forName(packName));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    callback.fail(e.toString());
                                    return;
                                }
                            }
                        }
                    }
                    callback.done();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail(e.toString());
                }
            }
        }).start();
    }

    public static String getModuleName() {

        return MODULE_NAME;
    }
}
