/*
 * Stores and reads single boolean, String and long values in one private preferences file named by
 * FILE_NAME, opening it again in every call. Each write uses commit, so it finishes before the
 * method returns, and its result tells whether the change reached storage. isEmpty may check any
 * named file, and cleanSharedPreference removes the stored preference files from disk.
 */
package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SharedPreferencesUtils {

    //保存在手机里面的文件名
    private static final  String FILE_NAME="SharedPreferences";

    public  static boolean SaveData(Context context, String key, boolean data)
    {
        SharedPreferences sharedPreferences= context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);
        return sharedPreferences.edit().putBoolean(key,data).commit();
    }


    public  static boolean SaveData(Context context, String key, String data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);
        return sharedPreferences.edit().putString(key, data).commit();
    }

    public  static boolean SaveData(Context context, String key, long data)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);
        return sharedPreferences.edit().putLong(key, data).commit();
    }


    public static String getString(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // A missing key yields an empty string, the same as a stored empty string.
        String value = sharedPreferences.getString(key, "");
        return value;
    }


    public static long getlong(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored 0.
        long value = sharedPreferences.getLong(key, 0);
        return value;
    }

    public static void Remove(Context context,String key){
        SharedPreferences sharedPreferences= context.getSharedPreferences(FILE_NAME,context.MODE_PRIVATE);
        sharedPreferences.edit().remove(key).commit();
    }


    /**
     * 由SharedPreferences文件名判断文件中是否有数据
     * SharedPreferences.getAll();
     * 专门提供了这样一个方法，它用于取出所有的SharedPreferences键值对数据或者根据返回数据是否为空判断文件是否有数据。
     * @param fileName  SharedPreferences文件名称
     * @return 文件中没有数据时返回 true
     */
    public static boolean isEmpty(Context context,String fileName) {

        SharedPreferences sharedPreferences= context.getSharedPreferences(fileName, context.MODE_PRIVATE);

        // getAll holds every stored pair, so a file that was never written also reports empty.
        return sharedPreferences.getAll().isEmpty();
    }

    /**
     * 删除应用 shared_prefs 文件夹下的所有文件
     * @param context
     */
    public static void cleanSharedPreference(Context context){
        // Builds the app's shared_prefs directory path from the package name and passes it to the
        // non-recursive delete.
        File rootFile = new File("/data/data/"+context.getPackageName()+"/shared_prefs");
        deleteFilesByDirectory(rootFile);
    }

    /**
     * 删除文件夹下的所有文件（不递归）
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // A subdirectory is deleted only if it is already empty, since File.delete does not
            // remove contents; the result of each delete is ignored.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
