package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.config.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps from assets and from the network, and bitmaps saved for sharing (older version).
 */
public class FileUtils {

    /**
     * Provider of the app's files under getExternalFilesDir (also used for photos and updates).
     */
    private static final String FILE_PROVIDER = "cdmetro.my.provider";

    /**
     * The image in assets/fileName, or null when it is missing or not an image.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as PNG named name.png in the app's external Pictures folder (overwriting an
     * earlier one) and returns a Uri other apps can be given to read it (a content Uri from 7.0
     * on), or null when it cannot be written.
     */
    public static Uri saveBitmap(Bitmap bitmap, String name) {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Downloads and decodes the image at url (through Constant.server); null on any failure. Runs
     * the request on the calling thread, so it must not be the main one.
     */
    public static Bitmap decodeUriAsBitmapFromNet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constant.server(url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
