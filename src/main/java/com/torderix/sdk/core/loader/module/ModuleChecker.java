package com.torderix.sdk.core.loader.module;

import com.android.volley.Response;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.a.a.session.AppEnv;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.sdk.core.loader.modules.model.ModuleDownload;
import com.torderix.sdk.core.loader.modules.result.ModuleCheckResult;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.yisdk.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Asks the SDK server which of the modules on the device have newer versions to download. */
public final class ModuleChecker {

    private ModuleChecker() {
    }

    /**
     * @param platform   the device platform ("Android")
     * @param sdkVersion the SDK's version
     * @param modules    the modules on the device, by kind
     */
    public static void checkUpdate(String platform, String sdkVersion, Map<ModuleType, List<ModuleDownload>> modules,
                                   Response.Listener<ModuleCheckResult> listener, Response.ErrorListener errorListener) {
        Map<String, Object> body = new HashMap<>();
        body.put("platform", platform);
        body.put("sdk_version", sdkVersion);
        Map<String, List<ModuleDownload>> byType = new HashMap<>();
        for (Map.Entry<ModuleType, List<ModuleDownload>> entry : modules.entrySet()) {
            byType.put(entry.getKey().getName(), entry.getValue());
        }
        body.put("modules", byType);
        Map<String, String> headers = HeaderFactory.buildSignedHeaders(RandomUtil.nonce(), Long.toString(System.currentTimeMillis()));
        String url = SdkConfig.getInstance().getPlatformServer() + "sdkv2/module/check";
        ProtoRequest<ModuleCheckResult> request = ProtoRequestFactory.createRequest(url, ModuleCheckResult.class, headers,
                JsonUtil.toJson(body), listener, errorListener, false, "moduleCheck");
        RequestQueue.getInstance().init(AppEnv.getContext()).add(request);
    }
}
