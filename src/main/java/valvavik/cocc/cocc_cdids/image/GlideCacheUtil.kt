package valvavik.cocc.cocc_cdids.image

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Size and clearing of Glide's disk cache, which sits in the app's cache folder under Glide's default
 * name (MyAppGlideModule does not move it).
 */
class GlideCacheUtil {

    /** The cache folder's size in megabytes, at most two decimals, e.g. "0M", "1.5M", "12.34M". */
    fun getCacheSize(context: Context): String {
        val bytes = folderSize(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR))
        // Two decimals, rounded half up. For example, 1,572,864 bytes gives 1.50, printed as
        // "1.5M". 5,000 bytes rounds to 0.00, printed as "0M".
        val mb = BigDecimal(bytes).divide(BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP)
        return (if (mb.signum() == 0) "0" else mb.stripTrailingZeros().toPlainString()) + "M"
    }

    /** Empties the disk cache; Glide allows that only off the main thread, so from there it runs on a new one. */
    fun clearImageDiskCache(context: Context) {
        val glide = Glide.get(context)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { glide.clearDiskCache() }.start()
        } else {
            glide.clearDiskCache()
        }
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()
}
