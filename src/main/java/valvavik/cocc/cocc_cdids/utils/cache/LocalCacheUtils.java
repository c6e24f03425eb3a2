/*
 * Keeps bitmaps as PNG files in one cache folder, each named by DigitalSignature.EncoderByMd5 of
 * its url, so writing and reading the same url reach the same file.
 */
package valvavik.cocc.cocc_cdids.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import valvavik.cocc.cocc_cdids.utils.DigitalSignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 类功能描述：本地图片缓存工具类
 */
public class LocalCacheUtils {
    /**
     * The folder sits inside the app's own cache directory, which the platform sets as
     * "java.io.tmpdir", e.g. "/data/user/0/&lt;package&gt;/cache/bitmap_cache".
     */
    private static final String CACHE_PATH = new File(System.getProperty("java.io.tmpdir"), "bitmap_cache").getAbsolutePath();


//    设置本地缓存图片
    public void setLocalBitmapCache(Bitmap bitmap, String url) {
//        获取文件
        File dir = new File(CACHE_PATH);
//        判断文件是否存在
        if (!dir.exists() || !dir.isDirectory()) {
            // Creates the folder and any missing parents before the first write.
            dir.mkdirs();
        }
        String filename = DigitalSignature.EncoderByMd5(url);
//        真实缓存路径
        File bitmapcachefile = new File(dir, filename);

        try {
            // PNG is lossless, so the quality argument 100 has no effect; a file that cannot be
            // opened is only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(bitmapcachefile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地缓存文件
     *
     * @param url 图片地址
     */
    public Bitmap getLocalBitmapCache(String url) {
        // Must build the same name as setLocalBitmapCache, or every lookup misses.
        File bitmapcachefile = new File(CACHE_PATH, DigitalSignature.EncoderByMd5(url));
        if (bitmapcachefile.exists()) {
            try {
                // decodeStream gives null for a file it cannot decode, so a damaged file reads as
                // a miss.
                return BitmapFactory.decodeStream(new FileInputStream(bitmapcachefile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached when no file exists or it cannot be opened.
        return null;
    }
}
