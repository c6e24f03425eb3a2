package valvavik.cocc.cocc_cdids.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation that center-crops the image to the target size and rounds the corners chosen
 * with [setNeedCorner] (all four until then) with [radius] pixels; the others stay square. The
 * context is taken as the callers pass it; nothing is read from it.
 */
class CornerTransform(@Suppress("UNUSED_PARAMETER") context: Context, private val radius: Float) : BitmapTransformation() {

    /**
     * Read by equals, hashCode and the disk cache key, so set the corners before the
     * transformation is used; changing them later changes its keys.
     */
    private var leftTop = true
    private var rightTop = true
    private var leftBottom = true
    private var rightBottom = true

    /** true rounds that corner, false leaves it square. */
    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropped first so the radius is measured in pixels of the final size, not of the source.
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
        // The corners left outside the path must stay transparent, so the bitmap is marked as
        // having alpha.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        fun r(need: Boolean) = if (need) radius else 0f
        // addRoundRect takes an x and a y radius per corner, clockwise from the top left:
        // top-left, top-right, bottom-right, bottom-left.
        val radii = floatArrayOf(r(leftTop), r(leftTop), r(rightTop), r(rightTop),
            r(rightBottom), r(rightBottom), r(leftBottom), r(leftBottom))
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat()), radii, Path.Direction.CW)
        val canvas = Canvas(result)
        canvas.drawPath(path, paint)
        canvas.setBitmap(null)
        // centerCrop may return the source itself when the size already fits; only an intermediate
        // bitmap goes back to the pool, since the source is not this method's to recycle.
        if (cropped !== toTransform) pool.put(cropped)
        return result
    }

    override fun equals(other: Any?): Boolean =
        other is CornerTransform && other.radius == radius && other.leftTop == leftTop &&
            other.rightTop == rightTop && other.leftBottom == leftBottom && other.rightBottom == rightBottom

    /**
     * Built from the same values as equals, so equal transformations hash alike.
     */
    override fun hashCode(): Int = "$ID$radius$leftTop$rightTop$leftBottom$rightBottom".hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$leftTop$rightTop$leftBottom$rightBottom".toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "valvavik.cocc.cocc_cdids.utils.CornerTransform"
    }
}
