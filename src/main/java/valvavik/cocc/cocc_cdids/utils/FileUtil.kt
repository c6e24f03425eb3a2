package valvavik.cocc.cocc_cdids.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.sensetime.ssidmobile.sdk.model.STImage
import com.sensetime.ssidmobile.sdk.model.STImageOrientation
import com.sensetime.ssidmobile.sdk.model.STPixelFormat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Files of the face and ID-card recognition screens: model files copied out of the assets, the
 * licence text, and the captured frame as a Bitmap.
 */
object FileUtil {

    /**
     * Copies assets/[assetName] into the folder [dirPath] under the same name and returns the
     * copy's path; null when the asset cannot be read or the copy cannot be written. A copy made
     * before is reused: the file only gets its name once completely written.
     */
    fun copyAssetsToFile(context: Context, assetName: String, dirPath: String): String? {
        val dir = File(dirPath)
        val target = File(dir, assetName)
        if (target.isFile && target.length() > 0) return target.absolutePath
        val part = File(dir, "$assetName.part")
        return try {
            if (!dir.isDirectory && !dir.mkdirs()) return null
            context.assets.open(assetName).use { input ->
                FileOutputStream(part).use { input.copyTo(it) }
            }
            if (part.renameTo(target)) target.absolutePath else null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            part.delete()
        }
    }

    /** The text of assets/[licenseName] (UTF-8), or null when it cannot be read. */
    fun getLicenseContent(context: Context, licenseName: String): String? =
        try {
            context.assets.open(licenseName).use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    /**
     * The frame as an upright ARGB Bitmap: its pixels converted from the image's format (gray,
     * YUV 4:2:0 planar/NV12/NV21 with BT.601 colours, BGRA, BGR), then turned by its orientation.
     * A format it does not know, or data shorter than the size needs, throws
     * IllegalArgumentException.
     */
    fun stImage2Bitmap(image: STImage): Bitmap {
        val w = image.width
        val h = image.height
        val data = image.data ?: throw IllegalArgumentException("image without data")
        val pixels = IntArray(w * h)
        val frame = w * h
        val needed = when (image.format) {
            STPixelFormat.GRAY8 -> frame
            STPixelFormat.YUV420P, STPixelFormat.NV12, STPixelFormat.NV21 -> frame + 2 * ((w + 1) / 2) * ((h + 1) / 2)
            STPixelFormat.BGRA8888 -> frame * 4
            STPixelFormat.BGR888 -> frame * 3
            else -> throw IllegalArgumentException("unknown pixel format ${image.format}")
        }
        require(data.size >= needed) { "image data too short: ${data.size} < $needed" }
        val cw = (w + 1) / 2
        val chroma = cw * ((h + 1) / 2)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val i = y * w + x
                pixels[i] = when (image.format) {
                    STPixelFormat.GRAY8 -> {
                        val g = data[i].toInt() and 0xFF
                        argb(g, g, g)
                    }
                    STPixelFormat.BGRA8888 -> {
                        val p = i * 4
                        (data[p + 3].toInt() and 0xFF shl 24) or
                                (data[p + 2].toInt() and 0xFF shl 16) or
                                (data[p + 1].toInt() and 0xFF shl 8) or
                                (data[p].toInt() and 0xFF)
                    }
                    STPixelFormat.BGR888 -> {
                        val p = i * 3
                        argb(data[p + 2].toInt() and 0xFF, data[p + 1].toInt() and 0xFF, data[p].toInt() and 0xFF)
                    }
                    else -> {
                        val c = (y / 2) * cw + x / 2
                        val u: Int
                        val v: Int
                        when (image.format) {
                            STPixelFormat.YUV420P -> {
                                u = data[frame + c].toInt() and 0xFF
                                v = data[frame + chroma + c].toInt() and 0xFF
                            }
                            STPixelFormat.NV12 -> {
                                u = data[frame + 2 * c].toInt() and 0xFF
                                v = data[frame + 2 * c + 1].toInt() and 0xFF
                            }
                            else -> { // NV21
                                v = data[frame + 2 * c].toInt() and 0xFF
                                u = data[frame + 2 * c + 1].toInt() and 0xFF
                            }
                        }
                        yuvToArgb(data[i].toInt() and 0xFF, u, v)
                    }
                }
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        val degrees = when (image.orientation) {
            STImageOrientation.LEFT -> 90f
            STImageOrientation.DOWN -> 180f
            STImageOrientation.RIGHT -> 270f
            else -> 0f
        }
        if (degrees == 0f) return bitmap
        val turned = Bitmap.createBitmap(bitmap, 0, 0, w, h, Matrix().apply { postRotate(degrees) }, true)
        if (turned != bitmap) bitmap.recycle()
        return turned
    }

    private fun argb(r: Int, g: Int, b: Int): Int = (0xFF shl 24) or (r shl 16) or (g shl 8) or b

    /** BT.601 limited range YUV to RGB. */
    private fun yuvToArgb(y: Int, u: Int, v: Int): Int {
        val c = 1.164f * maxOf(y - 16, 0)
        val d = u - 128
        val e = v - 128
        val r = (c + 1.596f * e).toInt().coerceIn(0, 255)
        val g = (c - 0.813f * e - 0.391f * d).toInt().coerceIn(0, 255)
        val b = (c + 2.018f * d).toInt().coerceIn(0, 255)
        return argb(r, g, b)
    }
}
