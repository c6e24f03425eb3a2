package valvavik.cocc.cocc_cdids.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Shrinks a picture file before upload.
 */
class ImageUtil {

    /**
     * Decodes the picture at [filePath] scaled down by a power of two until neither side exceeds
     * 1280 pixels; null if it cannot be decoded. The JPEG quality is left to the caller.
     */
    fun compressImage(filePath: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(filePath, options)
    }

    private companion object {
        const val MAX_SIDE = 1280
    }
}
