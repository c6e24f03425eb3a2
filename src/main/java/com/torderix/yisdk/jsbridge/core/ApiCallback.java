package com.torderix.yisdk.jsbridge.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torderix.sdk.core.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 回调H5的JSApi调用结果。
 * <p>
 * Each call of the page carries a callback id (the port of its message, see ApiRegistry); the
 * answer goes back to the page as
 * {@code BWTJSBridge._handleMessageFromNative({"responseId": id, "responseData": {code, msg, result}})}.
 * code is "1" for success and "0" for failure, unless the API gives its own code (cashier codes).
 * An event callback (getEventCallback) may answer any number of times; the page keeps it.
 */
public class ApiCallback {
    public static final String JS_HANDLER = "BWTJSBridge._handleMessageFromNative";
    public static final String CODE_SUCCESS = "1";
    public static final String CODE_FAIL = "0";

    /**
     * One main-looper handler shared by all callbacks. apply posts every WebView call through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String callbackId;
    /**
     * Held weakly so a pending answer does not keep a closed page's WebView alive. Answers after
     * collection are dropped.
     */
    private final WeakReference<WebView> webViewRef;

    public ApiCallback(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * The callback kept for an event the page listens to (OnPageResume, OnNetChanged ...).
     */
    public ApiCallback getEventCallback() {
        // Same id and WebView, so every event answer reaches the page's listener for the call that
        // subscribed.
        return new ApiCallback(callbackId, webViewRef.get());
    }

    // ---------------- success ----------------

    public void success() {
        apply(CODE_SUCCESS, "", null);
    }

    public void success(Map<String, String> data) {
        // A null map sends result {} rather than null.
        apply(CODE_SUCCESS, "", data == null ? null : new JSONObject(data));
    }

    /**
     * @param json result already serialized as JSON (an object string); any other text is sent as is
     */
    public void success(String json) {
        apply(CODE_SUCCESS, "", parseResult(json));
    }

    public void succeed(Map<String, Object> data) {
        apply(CODE_SUCCESS, "", data == null ? null : new JSONObject(data));
    }

    public void done() {
        success();
    }

    // ---------------- failure ----------------

    public void fail(String msg) {
        apply(CODE_FAIL, msg, null);
    }

    public void fail(String code, String msg) {
        apply(code, msg, null);
    }

    /**
     * Answer with the API's own result code (e.g. the cashier's BWT_CASHIER_xxxx) and message.
     */
    public void onResult(String code, String msg) {
        // msg is also parsed as the result. For example, msg "{\"orderId\":\"1\"}" makes result
        // {"orderId":"1"}, and plain text is sent as text.
        apply(code, msg, parseResult(msg));
    }

    /**
     * A page load error reported by the WebView (the callback id is then the error code).
     */
    public void sendError(String url, String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            // Here the callback id carries the WebView's error code, not a page call id.
            result.put("errorCode", callbackId);
        } catch (JSONException ignored) {
        }
        apply(CODE_FAIL, description, result);
    }

    // ---------------- answers from native screens ----------------

    /** The awaited native step finished without data. */
    public void invoke() {
        success();
    }

    /** The awaited native step failed. */
    public void invoke(String code, String msg) {
        fail(code, msg);
    }

    /** The awaited native step finished with a status value (e.g. the location permission, 1 = granted). */
    public void invoke(int status) {
        JSONObject result = new JSONObject();
        try {
            // status is sent as a string: 1 becomes "1".
            result.put("status", String.valueOf(status));
        } catch (JSONException ignored) {
        }
        apply(CODE_SUCCESS, "", result);
    }

    /** The awaited native step finished with data (a JSON string, a map or a plain value). */
    @SuppressWarnings("unchecked")
    public void invoke(Object data) {
        if (data == null) {
            success();
        } else if (data instanceof Map) {
            apply(CODE_SUCCESS, "", new JSONObject((Map<String, Object>) data));
        } else {
            // Other values go through success(String), where "{...}" text becomes an object and
            // anything else stays text.
            success(String.valueOf(data));
        }
    }

    // ---------------- sending ----------------

    private static Object parseResult(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        // Only object text is parsed, so a JSON array or number stays a plain string.
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text);
            } catch (JSONException ignored) {
            }
        }
        // Returns the untrimmed original, not the trimmed text.
        return json;
    }

    private void apply(String code, String msg, Object result) {
        JSONObject data = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", msg == null ? "" : msg);
            // result is never null, so pages get {} when there is no data.
            data.put("result", result == null ? new JSONObject() : result);
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (JSONException e) {
            LogUtils.info("ApiCallback: " + e.getMessage());
            // If the message can't be built, the answer is dropped and the page's callback is
            // never called.
            return;
        }
        // The message prints as a JSON object literal, which is valid JavaScript as the handler's
        // argument.
        final String script = "javascript:" + JS_HANDLER + "(" + message + ")";
        // Results may come from any thread (network callbacks, worker threads); the WebView is
        // only touched on the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                // A collected WebView means the page is gone, so the script is dropped.
                if (webView != null) {
                    webView.loadUrl(script);
                }
            }
        });
    }
}
