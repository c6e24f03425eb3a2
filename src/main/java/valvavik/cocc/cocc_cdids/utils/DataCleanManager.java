package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskCache;

import valvavik.cocc.cocc_cdids.image.GlideCacheUtil;

import java.io.File;

/**
 * Clearing of the app's caches (the older settings screen's "clear cache").
 */
public class DataCleanManager {

    /**
     * Empties the internal cache folder and, when external storage is mounted, the external one.
     * Glide's disk cache inside the internal folder is emptied through Glide (GlideCacheUtil), so
     * its index stays consistent; everything else is deleted.
     */
    public static void clearAllCache(Context context) {
        new GlideCacheUtil().clearImageDiskCache(context);
        deleteChildren(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir(), null);
        }
    }

    /**
     * Deletes what dir holds, but not dir itself nor its child named keep.
     */
    private static void deleteChildren(File dir, String keep) {
        // listFiles gives null for a missing folder or on an I/O error, and nothing is done then.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.getName().equals(keep)) {
                // A null keep matches no name, so every child of the external folder is deleted.
                deleteDir(child);
            }
        }
    }

    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result is ignored: a file that cannot be deleted stays, and the rest is still
        // deleted.
        file.delete();
    }
}
