package com.torderix.yisdk.jsbridge.core;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.sdk.core.util.LogUtils;
import com.torderix.yisdk.jsbridge.WebContainer;
import com.torderix.yisdk.jsbridge.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSApi模块注册与分发。
 * <p>
 * A module is a class whose public static methods annotated with {@link JsMethod} take
 * (WebContainer, WebView, JSONObject, ApiCallback). The page calls them through
 * {@code prompt("BWTJSBridge://module:callbackId/method?{json params}")}; the WebChromeClient
 * hands that message to {@link #dispatch}.
 */
public class ApiRegistry {
    private static final String AUTH_MODULE = "auth";
    private static final Pattern MESSAGE =
            Pattern.compile("^\\w+://([\\w.]+):(\\w+)/(\\w+)\\??(.*)$", Pattern.DOTALL);

    private static final Map<String, Map<String, Method>> modules = new ConcurrentHashMap<>();

    public static void register(String moduleName, Class<?> apiClass) {
        // The first registration of a name wins; later ones under the same name are ignored.
        if (TextUtils.isEmpty(moduleName) || apiClass == null || modules.containsKey(moduleName)) {
            return;
        }
        Map<String, Method> methods = new HashMap<>();
        for (Method method : apiClass.getDeclaredMethods()) {
            // Methods that are not annotated, public and static are skipped without notice.
            if (!method.isAnnotationPresent(JsMethod.class)
                    || !Modifier.isStatic(method.getModifiers())
                    || !Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // Parameter types must match exactly; a method that declares a subtype of any of them
            // is not registered.
            if (types.length == 4
                    && types[0] == WebContainer.class
                    && types[1] == WebView.class
                    && types[2] == JSONObject.class
                    && types[3] == ApiCallback.class) {
                // With the signature fixed, one class can hold only one such method per name, so
                // no entry is overwritten.
                methods.put(method.getName(), method);
            }
        }
        // A class with no matching method still registers an empty map, which blocks that name for
        // later registrations.
        modules.put(moduleName, methods);
    }

    /**
     * Runs the JSApi named by the message.
     *
     * @param configured whether the page has passed auth.config; before that only the auth module
     *                   may be called
     * @return the text handed back to the page's prompt(): empty when the call was dispatched (its
     * result follows through the callback), else the reason it was not
     */
    public static String dispatch(WebContainer container, String message, boolean configured) {
        if (container == null || TextUtils.isEmpty(message)) {
            return "";
        }
        Matcher matcher = MESSAGE.matcher(message);
        if (!matcher.matches()) {
            // A message that does not parse gets the same empty answer as a dispatched call, and
            // its callback never fires.
            return "";
        }
        String moduleName = matcher.group(1);
        String callbackId = matcher.group(2);
        String methodName = matcher.group(3);
        String paramText = matcher.group(4);

        WebView webView = container.getWebView();
        // Built before the checks so that every failure below also reaches the page's callbackId.
        ApiCallback callback = new ApiCallback(callbackId, webView);

        if (!configured && !AUTH_MODULE.equals(moduleName)) {
            String reason = "API未鉴权,请先调用auth.config";
            callback.fail(reason);
            return reason;
        }

        Map<String, Method> methods = modules.get(moduleName);
        Method method = methods == null ? null : methods.get(methodName);
        if (method == null) {
            String reason = "未找到API: " + moduleName + "." + methodName;
            callback.fail(reason);
            return reason;
        }

        JSONObject params;
        try {
            // Missing params become an empty object, so a JSApi never gets null params from here.
            params = TextUtils.isEmpty(paramText) ? new JSONObject() : new JSONObject(paramText);
        } catch (JSONException e) {
            String reason = "参数格式错误: " + e.getMessage();
            callback.fail(reason);
            return reason;
        }

        try {
            method.invoke(null, container, webView, params, callback);
        } catch (InvocationTargetException e) {
            // Unwraps the exception so the page sees the JSApi's own message. A null message is
            // sent as the text "null".
            Throwable cause = e.getCause() == null ? e : e.getCause();
            LogUtils.info("ApiRegistry: " + moduleName + "." + methodName + " failed: " + cause);
            callback.fail(String.valueOf(cause.getMessage()));
            return String.valueOf(cause.getMessage());
        } catch (IllegalAccessException e) {
            callback.fail(e.toString());
            return e.toString();
        }
        return "";
    }
}
