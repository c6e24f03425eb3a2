/*
 * Persists the SDK's per-user and per-device values as strings, either in SecureStore or in a
 * private SharedPreferences file, chosen once by initStorageMode. Most accessors build a key from
 * the STORAGE_KEY prefix, a field name and often userId or cityId, then go through saveValue and
 * readValue. Both of those throw IllegalStateException until the mode is set. Every key written by
 * saveValue is also recorded in a comma-separated index, and clearAll later removes every key in
 * that index. Terminal, device, location and log-date entries use writeRideEntry and
 * readRideEntry, which always use the common preferences file and are never indexed, so clearAll
 * leaves them. H5 values live in a separate file.
 */
package com.torderix.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.ridecode.sdk.model.DeviceInfo;
import com.torderix.qrcode.sdk.auth.QrCodeAuth;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.ridecode.sdk.model.TerminalInfo;
import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.SecureStore;
import com.torderix.sdk.core.util.DeviceUtil;
import com.torderix.sdk.core.util.JsonUtil;
import com.torderix.ridecode.sdk.util.json.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataStore {

    /**
     * Prefix of every key and of both preference file names; changing it leaves previously stored
     * data under keys nothing reads any more.
     */
    private static final String STORAGE_KEY = "YI1.6.2";
    /**
     * Probe key written by initStorageMode and clearAll, and deleted by clearAll along with the
     * indexed keys.
     */
    private static final String COMMON_SECURE_KEY = STORAGE_KEY + "INIT";
    private static final String COMMON_FILE_NAME = "bwt_ridecode";
    private static final String H5_FILE_NAME = "bwt_ridecode_h5";


    /**
     * -1 means uninitialised; saveValue, readValue and clearValue refuse to run until
     * initStorageMode sets MODE_SECURE or MODE_COMMON.
     */
    private static int storageMode = -1;

    /**
     * Keys kept out of the index. ALL_KEYS is here because indexing the index would make saveValue
     * and addKeyToIndex call each other without end. PLATPUBLICKEY is here so clearAll leaves the
     * platform public key in place.
     */
    private static final List<String> ignores = Arrays.asList(STORAGE_KEY + "ALL_KEYS", STORAGE_KEY + "PLATPUBLICKEY");

    private static final int MODE_SECURE = 0;

    private static final int MODE_COMMON = 1;

    private static final String UPLOAD_LOG_DATE = STORAGE_KEY + "bwt_upload_log_date";

    /**
     * Public counter reset to 0 by clearAll; nothing in this class increments it.
     */
    public static int resetCount = 0;

    public static QrCodeAuth getQrCodeAuth(String userId) {
        // An empty or missing entry reads as null, the same value that saveQrCodeAuth stores as an
        // empty string.
        String result = readValue(STORAGE_KEY + "QRCODEAUTH" + userId);
        return TextUtils.isEmpty(result) ? null : JsonUtil.fromJson(result, QrCodeAuth.class);
    }

    public static String getForceRefreshTime(String userId, String cityId) {
        return readValue(STORAGE_KEY + "QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cityId);
    }

    public static synchronized void initStorageMode() {

        // Secure storage is chosen only if a test write of the probe key returns 0. Any other
        // status selects the preference file until this method runs again.
        boolean supportSecureStorage = SecureStore.put(getContext(), COMMON_SECURE_KEY, COMMON_SECURE_KEY) == 0;

        if (supportSecureStorage) {
            storageMode = MODE_SECURE;
        } else {
            storageMode = MODE_COMMON;
        }

    }

    public static void saveTerminalInfo(TerminalInfo info) {
        writeRideEntry(STORAGE_KEY + "terminal_info", JsonUtil.toJson(info));
    }

    public static void saveDeviceInfo(DeviceInfo info) {
        writeRideEntry(STORAGE_KEY + "device_info", JsonUtil.toJson(info));
    }

    public static void saveQrCodeAuth(String userId, QrCodeAuth result) {
        // A null result is stored as an empty string, which getQrCodeAuth reads back as null.
        String value = result == null ? "" : JsonUtil.toJson(result);
        saveValue(STORAGE_KEY + "QRCODEAUTH" + userId, value);
    }

    public static void saveSdkAuth(String userId, SdkAuth result) {
        String value = result == null ? "" : JsonUtil.toJson(result);
        saveValue(STORAGE_KEY + "SDKAUTH" + userId, value);
    }

    public static void saveForceRefreshTime(String userId, String cityId, String value) {
        saveValue(STORAGE_KEY + "QRCODE_RULE_FORCE_REFRESH_TIME" + userId + cityId, value);
    }

    public static SdkAuth getSdkAuth(String userId) {
        String result = readValue(STORAGE_KEY + "SDKAUTH" + userId);
        return TextUtils.isEmpty(result) ? null : JsonUtil.fromJson(result, SdkAuth.class);
    }

    public static void clearAll() {
        resetCount = 0;
        // Writes the probe key to SecureStore whatever storageMode is, before the index is read.
        SecureStore.put(getContext(), COMMON_SECURE_KEY, COMMON_SECURE_KEY);
        String commonKeys = getAllKeys();
        // With an empty index nothing is removed, not even the probe key.
        if (!TextUtils.isEmpty(commonKeys)) {
            // The index always ends with a comma, so the probe key becomes one more entry. For
            // example "A,B," followed by the probe key splits into A, B and the probe.
            commonKeys += COMMON_SECURE_KEY;
            logDebug("clearAll## " + commonKeys);
            String[] split = commonKeys.split(",");
            for (String key : split) {
                clearValue(key);
            }
            // Removing keys does not shrink the index, so the index entry is deleted on its own at
            // the end.
            clearValue(STORAGE_KEY + "ALL_KEYS");
        }
    }

    public static void savePublicSecret(String userId, String value) {
        // Empty values are skipped, so they never overwrite a stored secret.
        if (!TextUtils.isEmpty(value)) {
            saveValue(STORAGE_KEY + "ACCESSPUBLIC_SECRET" + userId, value);
        }
    }

    public static String getUserId() {
        return readValue(STORAGE_KEY + "USERID");
    }

    public static void saveSdkAuthTime(String userId) {
        // Stores the current time in epoch milliseconds, as a decimal string.
        saveValue(STORAGE_KEY + "SDKAUTHTIME" + userId, String.valueOf(System.currentTimeMillis()));
    }

    public static void savePrivateSecret(String userId, String value) {
        if (!TextUtils.isEmpty(value)) {
            saveValue(STORAGE_KEY + "ACCESSPRIVATESECRET" + userId, value);
        }
    }

    public static String getServiceScope() {
        return readValue(STORAGE_KEY + "SERVICESCOPE");
    }

    public static void saveUserId(String value) {
        // Like the other identity setters, empty input leaves the stored value as it is; this
        // method cannot clear USERID.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        saveValue(STORAGE_KEY + "USERID", value);
    }

    public static void saveAppId(String userId, String value) {
        // Both the id and the value must be non-empty, or nothing is written.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(userId)) {
            saveValue(STORAGE_KEY + "ACCESSAPPID" + userId, value);
        }
    }

    public static String getAllKeys() {
        return readValue(STORAGE_KEY + "ALL_KEYS");
    }

    public static void saveServiceScope(String value) {
        if (!TextUtils.isEmpty(value)) {
            saveValue(STORAGE_KEY + "SERVICESCOPE", value);
        }
    }

    public static void saveClockTime(String userId, String value) {
        // No empty check here, so an empty value does overwrite the stored one.
        saveValue(STORAGE_KEY + "CLOCKTIME" + userId, value);
    }

    public static String getCityId() {
        return readValue(STORAGE_KEY + "CITYID");
    }

    public static void saveCityId(String value) {
        if (!TextUtils.isEmpty(value)) {
            saveValue(STORAGE_KEY + "CITYID", value);
        }
    }

    public static void incrementQrGenCount(String userId, String cityId) {
        // Read, then write through the string store: a stored "4" becomes "5", and a missing or
        // unparsable count restarts at 1.
        int count = getQrGenCount(userId, cityId);
        saveValue(STORAGE_KEY + "QRCODEGENCOUNT" + userId + cityId, "" + (count + 1));
    }

    public static String getPublicSecret(String userId) {
        // Returns null for an empty userId, whereas getAppId returns an empty string in the same
        // case.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return readValue(STORAGE_KEY + "ACCESSPUBLIC_SECRET" + userId);
    }

    public static synchronized void clearLocation() {
        // Writes empty strings rather than removing the entries, so getLocation then yields empty
        // strings instead of null.
        writeRideEntry(STORAGE_KEY + "LOCATION_LAT", "");
        writeRideEntry(STORAGE_KEY + "LOCATION_LNG", "");
    }

    public static synchronized void resetQrGenCount(String userId, String cityId) {
        saveValue(STORAGE_KEY + "QRCODEGENCOUNT" + userId + cityId, "" + 0);
    }

    public static synchronized int getQrGenCount(String userId, String cityId) {
        String count = readValue(STORAGE_KEY + "QRCODEGENCOUNT" + userId + cityId);
        // Missing, empty or non-numeric counts all read as 0.
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getPrivateSecret(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return readValue(STORAGE_KEY + "ACCESSPRIVATESECRET" + userId);
    }

    public static String[] getLocation() {
        // Longitude first, then latitude; getTerminalInfo reads the array in that order.
        return new String[]{readRideEntry(STORAGE_KEY + "LOCATION_LNG"), readRideEntry(STORAGE_KEY + "LOCATION_LAT")};
    }

    public static DeviceInfo getDeviceInfo() {
        String s = readRideEntry(STORAGE_KEY + "device_info");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return JsonUtil.fromJson(s, DeviceInfo.class);
    }

    public static String getAppId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return readValue(STORAGE_KEY + "ACCESSAPPID" + userId);
    }

    public static synchronized void saveLocation(String latitude, String longitude) {
        // Both coordinates are required; if either is empty, the old pair stays untouched.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        writeRideEntry(STORAGE_KEY + "LOCATION_LAT", latitude);
        writeRideEntry(STORAGE_KEY + "LOCATION_LNG", longitude);
    }

    public static TerminalInfo getTerminalInfo() {
        TerminalInfo info = new TerminalInfo();
        String s = readRideEntry(STORAGE_KEY + "terminal_info");
        // With no saved record every field comes from the device or Build; the same device id
        // fills terminal id, device id and IMEI.
        if (TextUtils.isEmpty(s)) {

            info.setTerminalId(DeviceUtil.getDeviceId(getContext()));
            info.setOsType("Android");
            info.setDeviceId(DeviceUtil.getDeviceId(getContext()));
            info.setDeviceName(DeviceUtil.getDeviceName(getContext()));
            info.setImei(DeviceUtil.getDeviceId(getContext()));

            info.setModel(DeviceUtil.getModel());
            info.setOsVersion(Build.VERSION.RELEASE);
            info.setBrand(Build.BRAND);
            info.setAppVersion(DeviceUtil.getAppVersion(getContext()));
            info.setCpuAbi(DeviceUtil.getCpuAbi());
            info.setManufacturer(DeviceUtil.getManufacturer());
        } else {
            // A saved record keeps its values; only its empty fields are filled from the device.
            info = new JsonParser().fromJson(s, TerminalInfo.class);
            if (TextUtils.isEmpty(info.getTerminalId())) {
                info.setTerminalId(DeviceUtil.getDeviceId(getContext()));
            }
            if (TextUtils.isEmpty(info.getOsType())) {
                info.setOsType("Android");
            }
            if (TextUtils.isEmpty(info.getDeviceId())) {
                info.setDeviceId(DeviceUtil.getDeviceId(getContext()));
            }
            if (TextUtils.isEmpty(info.getDeviceName())) {
                info.setDeviceName(DeviceUtil.getDeviceName(getContext()));
            }
            if (TextUtils.isEmpty(info.getImei())) {
                info.setImei(DeviceUtil.getDeviceId(getContext()));
            }
            if (TextUtils.isEmpty(info.getModel())) {
                info.setModel(DeviceUtil.getModel());
            }
            if (TextUtils.isEmpty(info.getOsVersion())) {
                info.setOsVersion(Build.VERSION.RELEASE);
            }
            if (TextUtils.isEmpty(info.getBrand())) {
                info.setBrand(Build.BRAND);
            }
            if (TextUtils.isEmpty(info.getAppVersion())) {
                info.setAppVersion(DeviceUtil.getAppVersion(getContext()));
            }
            if (TextUtils.isEmpty(info.getCpuAbi())) {
                info.setCpuAbi(DeviceUtil.getCpuAbi());
            }
            if (TextUtils.isEmpty(info.getManufacturer())) {
                info.setManufacturer(DeviceUtil.getManufacturer());
            }
        }
        //location
        String[] location = getLocation();
        // Location is always taken from the separately stored coordinates, replacing whatever the
        // saved record held.
        info.setLongitude(location[0]);
        info.setLatitude(location[1]);

        // The merged record is written back, so every call rewrites terminal_info.
        saveTerminalInfo(info);

        return info;
    }

    public static void saveUserIdTransformMap(String value) {
        saveValue(STORAGE_KEY + "USERID_TRANSFORM_MAP", value);
    }

    public static void saveH5Entry(String key, String value) {
        writeH5Entry(key, value);
    }

    public static String getH5Entry(String key) {
        return readH5Entry(key);
    }

    public static void saveUploadLogDate() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String str = sdf.format(curDate);
        writeRideEntry(UPLOAD_LOG_DATE, str);
    }

    public static void saveRaw(String key, String value) {
        saveValue(key, value);
    }

    public static String getRaw(String key) {
        return readValue(key);
    }

    private static void writeRideEntry(String key, String value) {
        if (getContext() == null) {
            return;
        }
        // Writes to the common preferences file whatever the storage mode is, and does nothing
        // when AppEnv has no context.
        PrefsHelper.putValue(getContext(), STORAGE_KEY + COMMON_FILE_NAME, key, value);
    }

    public static boolean isLogUploadedToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String str = sdf.format(curDate);
        String info = readRideEntry(UPLOAD_LOG_DATE);
        // With no stored date, info is null and the result is false.
        return str.equals(info);
    }

    public static String getUserIdTransformMap() {
        return readValue(STORAGE_KEY + "USERID_TRANSFORM_MAP");
    }

    public static void savePlatPublicKey(String value) {
        if (!TextUtils.isEmpty(value)) {
            saveValue(STORAGE_KEY + "PLATPUBLICKEY", value);
        }
    }

    private static void writeH5Entry(String key, String value) {
        if (getContext() == null) {
            return;
        }
        // Separate H5 file, so H5 keys never mix with SDK keys or the index.
        PrefsHelper.putValue(getContext(), STORAGE_KEY + H5_FILE_NAME, key, value);
    }

    public static void clearH5Entries() {
        if (getContext() == null) {
            return;
        }
        // Empties the whole H5 file; the common file and SecureStore are untouched.
        PrefsHelper.clearAll(getContext(), STORAGE_KEY + H5_FILE_NAME);
    }

    //记录已保存的键（逗号分隔），供 clearAll 清理
    private static void addKeyToIndex(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (ignores.contains(key)) {
            return;
        }

        String keysData = getAllKeys();
        if (keysData == null) {
            keysData = "";
        }
        // Commas on both sides match whole entries only. For index "A,BA," the text ",A,BA,"
        // contains ",A,", but a new key "B" is not mistaken for "BA".
        if (("," + keysData).contains("," + key + ",")) {
            return;
        }

        // Each entry ends with a comma, so the index always ends with one.
        keysData += key + ",";

        // ALL_KEYS is in ignores, which stops this saveValue call from indexing the index again.
        saveValue(STORAGE_KEY + "ALL_KEYS", keysData);
        getAllKeys();
    }

    private static void saveValue(String key, String value) {

        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }

        logDebug(String.format("commonSave      [key:%s , value:%s ] ", key, value));
        // Empty keys are dropped only after the initialisation check, so an uninitialised store
        // still throws for them.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The key is indexed before its value is written, and the result of the write is not
        // checked.
        addKeyToIndex(key);

        if (storageMode == MODE_SECURE) {
            SecureStore.put(getContext(), key, value);
        } else {
            writeRideEntry(key, value);
        }
        logDebug(String.format("commonSave done [key:%s , value:%s ] ", key, readValue(key)));
        logDebug(String.format("commonSave done [key:%s , value:%s ] ", STORAGE_KEY + "ALL_KEYS", getAllKeys()));
    }

    /**
     * Body is empty, but callers still evaluate its arguments, including the extra reads in
     * saveValue and clearValue.
     */
    private static void logDebug(String content) {
    }

    private static Context getContext() {
        // May be null; the preference wrappers in this class return early in that case.
        return AppEnv.getContext();
    }

    private static String readRideEntry(String key) {
        if (getContext() == null) {
            return null;
        }
        // Null when there is no context or the key is absent.
        return PrefsHelper.getString2(getContext(), STORAGE_KEY + COMMON_FILE_NAME, key);
    }

    private static String readH5Entry(String key) {
        if (getContext() == null) {
            return null;
        }
        return PrefsHelper.getString2(getContext(), STORAGE_KEY + H5_FILE_NAME, key);
    }

    private static String readValue(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }

        if (TextUtils.isEmpty(key)) {
            // An empty key yields an empty string, not null.
            return "";
        }

        if (storageMode == MODE_SECURE) {
            return SecureStore.get(getContext(), key);
        } else {
            return readRideEntry(key);
        }
    }

    private static void clearValue(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        logDebug(String.format("commonClear before [key:%s , value:%s ] ", key, readValue(key)));
        if (storageMode == MODE_SECURE) {
            // Removes from the store of the current mode only, so values written under the other
            // mode are not reached.
            SecureStore.remove(getContext(), key);
        } else {
            PrefsHelper.removeValue(getContext(), STORAGE_KEY + COMMON_FILE_NAME, key);
        }
        logDebug(String.format("commonClear done   [key:%s , value:%s ] ", key, readValue(key)));

        logDebug(String.format("commonClear done   [key:%s , value:%s ] ", STORAGE_KEY + "PLATPUBLICKEY", readValue(STORAGE_KEY + "PLATPUBLICKEY")));
    }
}
