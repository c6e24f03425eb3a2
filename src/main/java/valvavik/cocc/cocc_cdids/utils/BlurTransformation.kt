package valvavik.cocc.cocc_cdids.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image: it is first scaled down by [sampling] (1 keeps the full
 * size, 4 a quarter of each side), then box-blurred with [radius] pixels of that smaller image, once
 * across and once down.
 */
class BlurTransformation(private val radius: Int = 25, private val sampling: Int = 1) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A sampling of 0 or less counts as 1, and neither side goes below one pixel, e.g. a 3x3
        // image with sampling 4 becomes 1x1.
        val sample = maxOf(1, sampling)
        val width = maxOf(1, toTransform.width / sample)
        val height = maxOf(1, toTransform.height / sample)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scale per axis from the rounded sizes, e.g. 1001 px wide with sampling 4 gives 250 px
        // and a scale of about 0.2498.
        canvas.scale(width.toFloat() / toTransform.width, height.toFloat() / toTransform.height)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        // Detaches the pooled bitmap from the canvas before its pixels are read and it is
        // returned.
        canvas.setBitmap(null)
        if (radius > 0) {
            val pixels = IntArray(width * height)
            val turned = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            blurRows(pixels, turned, width, height, radius)
            // turned is height by width, so the sizes swap for the second pass, which blurs the
            // columns and writes the pixels back upright.
            blurRows(turned, pixels, height, width, radius)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        }
        return bitmap
    }

    /**
     * Averages each pixel of every row of [src] (w by h) with the [r] pixels on each side (edges
     * repeated) and writes the result turned a quarter into [dst] (h by w), so a second call on [dst]
     * blurs the columns and turns the image back.
     */
    private fun blurRows(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int) {
        val div = 2 * r + 1
        for (y in 0 until h) {
            val row = y * w
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            for (i in -r..r) {
                // The first window is centred on x = 0, with the edge pixel counted again for each
                // of the r positions left of the row.
                val p = src[row + i.coerceIn(0, w - 1)]
                a += p ushr 24
                red += p shr 16 and 0xff
                green += p shr 8 and 0xff
                blue += p and 0xff
            }
            for (x in 0 until w) {
                // Each sum holds at most 255 * (2r + 1), and dividing by div brings it back to
                // 0..255.
                dst[x * h + y] = (a / div shl 24) or (red / div shl 16) or (green / div shl 8) or (blue / div)
                // Slides the window by one: the pixel entering at x + r + 1 is added and the one
                // leaving at x - r dropped, both clamped to the row.
                val pIn = src[row + minOf(x + r + 1, w - 1)]
                val pOut = src[row + maxOf(x - r, 0)]
                a += (pIn ushr 24) - (pOut ushr 24)
                red += (pIn shr 16 and 0xff) - (pOut shr 16 and 0xff)
                green += (pIn shr 8 and 0xff) - (pOut shr 8 and 0xff)
                blue += (pIn and 0xff) - (pOut and 0xff)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && other.radius == radius && other.sampling == sampling

    /**
     * Must depend on the same values as equals, so equal transformations hash alike.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Must change with radius and sampling, or Glide would serve a result cached for other
        // settings.
        messageDigest.update("$ID$radius$sampling".toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "valvavik.cocc.cocc_cdids.utils.BlurTransformation"
    }
}
