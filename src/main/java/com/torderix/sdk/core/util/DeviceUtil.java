package com.torderix.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts the SDK sends with its requests.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** ANDROID_ID, or a random id kept for the life of the process when it is unavailable. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null || id.isEmpty()) {
            id = Holder.FALLBACK;
        }
        return id;
    }

    private static final class Holder {
        static final String FALLBACK = UUID.randomUUID().toString().replace("-", "");
    }

    /** Device id the H5 pages see: the device id. */
    public static String getDeviceNumber(Context context) {
        return getDeviceId(context);
    }

    /** Stable id of this app install on this device: UUID made from package and device id. */
    public static String getUniqueId(Context context) {
        String seed = context.getPackageName() + getDeviceId(context);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static String getDeviceName(Context context) {
        String name = null;
        if (context != null) {
            name = Settings.Global.getString(context.getContentResolver(), "device_name");
        }
        return name == null || name.isEmpty() ? Build.MODEL : name;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** "package;version;label" of the host app. */
    public static String getAppInfo(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        CharSequence label = ai.loadLabel(context.getPackageManager());
        return context.getPackageName() + ";" + getAppVersion(context) + ";" + label;
    }
}
