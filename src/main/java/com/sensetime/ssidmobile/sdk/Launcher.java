/*
 * Static native entry points for process-wide setup: loading a license file, toggling native
 * logcat output, online activation with an authorization code, and reading the core version.
 */
package com.sensetime.ssidmobile.sdk;

public final class Launcher {

    public static native void loadLicense(String licensePath)
            throws STException;

    public static native void enableLogcat(boolean val);

    /**
     * 联网激活
     *
     * @param authCode 授权码
     * @throws STException
     */
    public static native String onlineActive(String authCode)
            throws STException;

    public static native String getCoreVersion();
}
