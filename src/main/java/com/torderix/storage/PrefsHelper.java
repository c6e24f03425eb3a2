/*
 * Static wrappers over Android SharedPreferences. Each call opens the named private file, then
 * reads, writes or removes one key, or clears the whole file. Writes are committed synchronously,
 * and the commit result is returned.
 */
package com.torderix.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储工具类
 */
public class PrefsHelper {

    /**
     * @param name 文件名
     */
    public static String getString2(Context context, String name, String key) {
        // Absent keys come back as null.
        return getStringOrDefault(context,name, key, null);
    }

    /**
     * @param fileName     文件名
     * @param defaultValue 默认值
     */
    public static String getStringOrDefault(Context context,String fileName, String key, String defaultValue) {
        SharedPreferences set = getPrefs(context,fileName);
        return set.getString(key, defaultValue);
    }

    public static boolean clearAll(Context context,String fileName) {
        SharedPreferences set = getPrefs(context,fileName);
        // Removes every key in the file, not only the keys this SDK wrote.
        return set.edit().clear().commit();
    }

    /**
     * @param fileName 文件名
     * @param key      键名
     * @param value    键值
     * @return true 成功 false 失败
     */
    public static boolean putValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context,fileName).edit();
        //判断如果是空值特殊处理
        if (value == null) {
            editor.putString(key, null);
        } else {
            // The value's simple class name picks the typed setter. Any other type, such as
            // Double, matches no case, so nothing is staged, but commit still runs and its result
            // is returned.
            String type = value.getClass().getSimpleName();
            switch (type) {
                case "String":
                    editor.putString(key, (String) value);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) value);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) value);
                    break;
                case "Long":
                    editor.putLong(key, (Long) value);
                    break;
                default:
                    break;
            }
        }
        return editor.commit();
    }

    private static SharedPreferences getPrefs(Context context,String fileName) {
        // MODE_PRIVATE limits the file to the calling app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    public static boolean removeValue(Context context,String fileName, String key) {
        SharedPreferences set = getPrefs(context,fileName);
        SharedPreferences.Editor editor = set.edit();
        editor.remove(key);
        return editor.commit();
    }
}
