package com.torderix.yisdk.jsbridge.resolver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Finds the class of a JSApi module that a page asks for in auth.config.
 * <p>
 * A host app offers its own modules by declaring them in its manifest as application
 * meta-data, the name being the module name and the value the class:
 * {@code <meta-data android:name="mymodule" android:value="com.example.MyApi" />}.
 */
public final class ApiClassResolver {

    private ApiClassResolver() {
    }

    /**
     * @return the class name declared for the module, or null when the app declares none
     */
    public static String resolve(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        try {
            // Without GET_META_DATA, info.metaData is null and every module would resolve to null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(moduleName);
            // Only a plain string value counts. Values the Bundle holds as other types, such as
            // numbers or booleans, give null.
            return value instanceof String ? (String) value : null;
        } catch (PackageManager.NameNotFoundException e) {
            // Only thrown when the app's own package cannot be found.
            return null;
        }
    }
}
