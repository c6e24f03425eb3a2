/*
 * Collects top-level and extension helpers that the app's screens call directly. They cover regex
 * checks on strings, date formatting from patterns or timestamps, and mapping line numbers to
 * colors and drawables. They also format string resources through the application instance, build
 * MD5 hex digests and a persisted device id, style SpannableStrings, encode Base64, and draw
 * barcode and QR bitmaps with ZXing. Only getDeviceUUID writes shared state, the cached
 * OpConfig.mDeId and the SpHelper preference. The formatDate overloads funnel String into Long
 * into the pattern formatter, and each receiver-style twin only forwards to its top-level version
 * under its own JVM name.
 */
package valvavik.cocc.cocc_cdids.extentions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Base64

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.app.SpHelper

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

import codec.barcode.bitmap.render.BitMatrixRenderer
import codec.barcode.bitmap.render.RenderConfig

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * 字符String相关扩展
 */

/** 转换为html，添加样式 */
fun String.html(): String {
    // The CSS stretches images to the page width and sets 15px margins on every side. The body
    // font size is 16 converted through dpToPx, so text scales with screen density.
    val style = """<style type="text/css"> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;margin-bottom:15px;font-size:${16.dpToPx()}px;}</style>"""
    val header = "<header>$style</header>"
    return "<html>" + header + this + "</body></html>"
}

/** 判断手机号是否有效 */
fun String.verifyPhoneNum(): Boolean {
    // Accepts exactly 11 digits, where the first is 1 and the second is 3 to 9. So "13812345678"
    // matches, while "12812345678" and a 10-digit string do not.
    val p = Pattern.compile("^1[3-9][0-9]{9}\$")
    val m = p.matcher(this)
    return m.matches()
}

/** 判断密码是否有效 */
fun String.verifyPassword(): Boolean {
    // The two lookaheads require at least one digit and one ASCII letter somewhere in the string.
    // The length must be 6 to 14 characters of any kind, so "abc123" passes and "abcdef" fails.
    val p = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{6,14})$")
    val m = p.matcher(this)
    return m.matches()
}

/** 检测是否有emoji表情 */
fun String.containEmoji(): Boolean {
    // find() rather than matches() is used, so a single matching character anywhere is enough. The
    // first two ranges are surrogate pairs for supplementary-plane symbols; the others are the BMP
    // blocks U+2600–U+27FF and the private use area U+E000–U+F8FF.
    val p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uE000-\uF8FF]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    val m = p.matcher(this)
    return m.find()
}

/**
 * 字符转换为另外一种格式的时间字符串
 */
fun formatDate(date: String?, srcFormat: String, destFormat: String): String {
    // Both formatters use the default locale. Text that does not fit srcFormat makes parse throw,
    // and this overload does not catch it.
    return if (date.isNullOrEmpty()) "" else SimpleDateFormat(srcFormat, Locale.getDefault()).parse(date).let {
        SimpleDateFormat(destFormat, Locale.getDefault()).format(it)
    }
}

/**
 * 时间戳转化为时间
 */
fun formatDate(time: Long?): String = formatDate(time, "yyyy-MM-dd HH:mm:ss")

/**
 *时间戳转化为自己格式的时间
 */
fun formatDate(time: Long?, format: String): String {
    var time = time
    // A null or 0 timestamp yields "" rather than a formatted epoch.
    if (time == null || time == 0L)
        return ""
    // Values below 10^12 are taken as seconds: 1600000000 becomes 1600000000000 ms before
    // formatting. Millisecond values are used as given.
    if (time < 1000000000000L) {// 如果时间为秒的话，转换为毫秒
        time *= 1000
    }
    var date = ""
    try {
        // An invalid pattern makes the formatter throw; the error is swallowed and "" is returned.
        date = SimpleDateFormat(format, Locale.getDefault()).format(time)
    } catch (e: Exception) {

    }
    return date
}


/**
 *时间戳转化为自己格式的时间
 */
fun formatDate(tm: String?, format: String): String {
    if (tm.isNullOrEmpty())
        return ""
    var date = ""
    try {
        // Non-numeric text such as "abc" makes toLong throw NumberFormatException, which is
        // caught, giving "". Numeric text goes through the seconds/milliseconds rule of the Long
        // overload.
        date = formatDate(tm?.toLong(), format)
    } catch (e: Exception) {

    }
    return date
}

/**
 * The receiver form compiles to the same JVM signature as the top-level formatDate(String?,
 * String, String), so it needs a distinct JVM name. The two formatDateOf overloads differ in
 * parameter count, so they can share it.
 */
@JvmName("formatDateOf")
fun String?.formatDate(srcFormat: String, destFormat: String): String = formatDate(this, srcFormat, destFormat)

@JvmName("formatDateOf")
fun String?.formatDate(format: String): String = formatDate(this, format)

@JvmName("formatTimeOf")
fun Long?.formatDate(): String = formatDate(this)

@JvmName("formatTimeOf")
fun Long?.formatDate(format: String): String = formatDate(this, format)

/** 获取问候语 */
fun getGreetings(): Int {
    val format = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    // Only the hour, minute and second of the current time are kept. They are formatted in the
    // device time zone; Locale.CHINA affects only the digits' formatting.
    val sTime = format.format(Date(System.currentTimeMillis())).split(":")
    // Converts to seconds since midnight, e.g. 14:30:00 gives 14*3600 + 30*60 + 0 = 52200, which
    // falls in the afternoon range.
    val time = ((sTime[0].toInt() * 3600) + (sTime[1].toInt() * 60) + sTime[2].toInt())
    val greetings: Int
    // The ranges split the day at 06:00, 12:00 and 19:00 and together cover 0–86399. The else
    // branch is reached only if the computed value leaves that span.
    when (time) {
        in 0 until 21600 -> {
            greetings = R.string.dawn_greeting
        }

        in 21600 until 43200 -> {
            greetings = R.string.morning_greeting
        }

        in 43200 until 68400 -> {
            greetings = R.string.afternoon_greeting
        }

        in 68400 until 86400 -> {
            greetings = R.string.night_greeting
        }

        else -> {
            greetings = R.string.default_greeting
        }
    }

    return greetings
}

/** 获取缩小后的站点照 */
fun String?.qiNiuPicSmaller(): String {
    // Appends a fixed processing query after "?" to the image URL. A URL that already carries a
    // query would get a second "?".
    return if (this.isNullOrEmpty()) "" else "$this?imageMogr2/auto-orient/thumbnail/x1080/blur/1x0/quality/50"
}

/** 将字符换成空格 */
fun String?.replaceSpace(): String {
    // Every "|" becomes a space; null or empty input gives "".
    return if (this.isNullOrEmpty()) "" else this.replace("|", " ")
}


/** 根据线路标识，获取对应颜色 */
fun getLineColor(lineNo: String?): Int {
    // Null, empty and unlisted line numbers all fall back to the same default color.
    if (lineNo.isNullOrEmpty())
        return Color.parseColor("#1184D1")

    return when (lineNo) {
        "1", "01" -> {
            Color.parseColor("#222A8C")
        }

        "2", "02" -> {
            Color.parseColor("#EB5A35")
        }

        "3", "03" -> {
            Color.parseColor("#D5006A")
        }

        "4", "04" -> {
            Color.parseColor("#00AA58")
        }

        "5", "05" -> {
            Color.parseColor("#A23E92")
        }

        "6", "06" -> {
            Color.parseColor("#B96F1D")
        }

        "7", "07" -> {
            Color.parseColor("#6DC6D6")
        }

        "8", "08" -> {
            Color.parseColor("#98C51A")
        }

        "9", "09" -> {
            Color.parseColor("#E9AE00")
        }


        "10" -> {
            Color.parseColor("#0050A3")
        }

        "11" -> {
            Color.parseColor("#86762C")
        }

        "12" -> {
            Color.parseColor("#632361")
        }

        "13" -> {
            Color.parseColor("#C1AD03")
        }

        "14" -> {
            Color.parseColor("#76172C")
        }

        "15" -> {
            Color.parseColor("#F2ACC1")
        }

        "16" -> {
            Color.parseColor("#008FC9")
        }

        "17" -> {
            Color.parseColor("#8BCAA0")
        }

        "18" -> {
            Color.parseColor("#006268")
        }


        "19" -> {
            Color.parseColor("#A09ECD")
        }

        "20" -> {
            Color.parseColor("#87CFE6")
        }

        "21" -> {
            Color.parseColor("#FBD391")
        }

        "22" -> {
            Color.parseColor("#425262")
        }

        "YG2", "101", "102" -> {
            Color.parseColor("#76BA43")
        }

        else -> Color.parseColor("#1184D1")
    }
}

@JvmName("lineColorOf")
fun String?.getLineColor(): Int = getLineColor(this)


/** 根据线路标识，获取对应背景 */
fun getLineBg(lineNo: String?): Int {
    // Mirrors getLineColor case for case, returning a drawable resource id instead of a color. A
    // new line must be added to both functions to stay consistent.
    if (lineNo.isNullOrEmpty())
        return R.drawable.bg_line_rad_44dp_stroke

    return when (lineNo) {
        "1", "01" -> {
            R.drawable.bg_line01_rad_44dp_stroke
        }

        "2", "02" -> {
            R.drawable.bg_line02_rad_44dp_stroke
        }

        "3", "03" -> {
            R.drawable.bg_line03_rad_44dp_stroke
        }

        "4", "04" -> {
            R.drawable.bg_line04_rad_44dp_stroke
        }

        "5", "05" -> {
            R.drawable.bg_line05_rad_44dp_stroke
        }

        "6", "06" -> {
            R.drawable.bg_line06_rad_44dp_stroke
        }

        "7", "07" -> {
            R.drawable.bg_line07_rad_44dp_stroke
        }

        "8", "08" -> {
            R.drawable.bg_line08_rad_44dp_stroke
        }

        "9", "09" -> {
            R.drawable.bg_line09_rad_44dp_stroke
        }


        "10" -> {
            R.drawable.bg_line10_rad_44dp_stroke
        }

        "11" -> {
            R.drawable.bg_line11_rad_44dp_stroke
        }

        "12" -> {
            R.drawable.bg_line12_rad_44dp_stroke
        }

        "13" -> {
            R.drawable.bg_line13_rad_44dp_stroke
        }

        "14" -> {
            R.drawable.bg_line14_rad_44dp_stroke
        }

        "15" -> {
            R.drawable.bg_line15_rad_44dp_stroke
        }

        "16" -> {
            R.drawable.bg_line16_rad_44dp_stroke
        }

        "17" -> {
            R.drawable.bg_line17_rad_44dp_stroke
        }

        "18" -> {
            R.drawable.bg_line18_rad_44dp_stroke
        }


        "19" -> {
            R.drawable.bg_line19_rad_44dp_stroke
        }

        "20" -> {
            R.drawable.bg_line20_rad_44dp_stroke
        }

        "21" -> {
            R.drawable.bg_line21_rad_44dp_stroke
        }

        "22" -> {
            R.drawable.bg_line22_rad_44dp_stroke
        }

        "YG2", "101", "102" -> {
            R.drawable.bg_line_yg2_rad_44dp_stroke
        }

        else -> R.drawable.bg_line_rad_44dp_stroke
    }
}

@JvmName("lineBgOf")
fun String?.getLineBg(): Int = getLineBg(this)

/** 将YG2线路编号转换为92 */
fun getYG2LineNo(lineNo: String?): String? {
    // Only "101" and "102" become "92". Any other value, "YG2" included, is returned unchanged.
    return if (isYG2(lineNo)) "92" else lineNo
}

@JvmName("yg2LineNoOf")
fun String?.getYG2LineNo(): String? = getYG2LineNo(this)

/** 是否为YG2线路编号（101或102） */
fun isYG2(lineNo: String?): Boolean {
    // Comparisons put the literal first, so a null lineNo simply gives false.
    return ("101" == lineNo) || ("102" == lineNo)
}

@JvmName("isYG2Line")
fun String?.isYG2(): Boolean = isYG2(this)

/** 获取字符（一个参数） */
fun getStringAny(strId: Int, arg: Float = 0.0F): String {
    // getString formats the resource with one vararg argument, so the resource should hold a
    // single placeholder matching the argument type.
    return MyApplication.instance.getString(strId, arg)
}


/** 获取字符（一个参数） */
fun getStringAny(strId: Int, arg: Int): String {
    return MyApplication.instance.getString(strId, arg)
}

@JvmName("stringAnyOf")
fun Int.getStringAny(arg: Float = 0.0F): String = getStringAny(this, arg)

@JvmName("stringAnyOf")
fun Int.getStringAny(arg: Int): String = getStringAny(this, arg)


/** 获取字符（一个参数） */
fun getStringWithStringDefault(strId: Int, arg: String = ""): String {
    return MyApplication.instance.getString(strId, arg)
}

@JvmName("stringWithStringDefaultOf")
fun Int.getStringWithStringDefault(arg: String = ""): String = getStringWithStringDefault(this, arg)


/**
 * 将手机号码中部四位数字加 “****” 格式
 */
fun hidePhoneDetail(number: String?): String {
    // Null or empty input gives ""; any length other than 11 is returned unmasked.
    if (number.isNullOrEmpty())
        return ""

    if (number?.length != 11)
        return number

    var s = number
    // Keeps the first three and last four characters, e.g. "13812345678" becomes "138****5678".
    s = s.substring(0, 3) + "****" + s.substring(7)
    return s
}

@JvmName("hidePhoneDetailOf")
fun String?.hidePhoneDetail(): String = hidePhoneDetail(this)


/**
 * 根据URI uri获取路径
 */
fun Activity.getRealPathFromURI(contentURI: Uri): String? {
    val result: String?
    val cursor = contentResolver.query(contentURI, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
    // A null cursor means the resolver could not query the URI, so its raw path is returned.
    if (cursor == null) {
        result = contentURI.path
    } else {
        // Only the first row is read. If there is no row or the column is absent, the URI path is used instead.
        val hasRow = cursor.moveToFirst()
        val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
        if (idx < 0 || !hasRow) {
            result = contentURI.path
        } else {
            result = cursor.getString(idx)
        }
        // The cursor is closed on both inner branches before returning.
        cursor.close()
    }
    return result
}

/**
 * 获取数字部分
 */
fun getNumber(number: String?): String? {
    // Removes every non-digit character, e.g. "a1-2b3" gives "123". Null or empty input gives "".
    return if (number.isNullOrEmpty()) "" else Pattern.compile("[^\\d]").matcher(number).replaceAll("")
}

@JvmName("numberOf")
fun String?.getNumber(): String? = getNumber(this)


/**
 * 设置部分字体颜色
 */
fun getSpannableColorString(text: String?, color: Int, start: Int, end: Int): SpannableString {
    val spannableString = SpannableString(text)
    //设置颜色
    val colorSpan = ForegroundColorSpan(color)
    // start is inclusive and end exclusive, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
    // edge uncolored. Indices outside the text make setSpan throw.
    spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}


/** 获取不为空的值，如果为空，返回默认字符resId 对应的字符串 */
fun String?.getValueWithDefault(resId: Int): String? = if (this.isNullOrEmpty()) getStringAny(resId, 0.0F) else this


/**
 * 获取摘要，32位字符串
 */
fun String?.getMessageDigest(): String {
    val buffer = this
    // Null or empty input returns "" without hashing.
    if (buffer.isNullOrEmpty())
        return ""

    val hex = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    try {
        val alg = MessageDigest.getInstance("MD5")
        alg.update(buffer.toByteArray(Charsets.UTF_8))
        // MD5 yields 16 bytes, which fill exactly the 32-character buffer at two hex digits per
        // byte.
        val b = alg.digest()

        val str = CharArray(32)
        var index = 0
        for (i in b.indices) {
            // The high nibble is written first, then the low nibble, in lowercase. For example,
            // byte 0x3F becomes "3f".
            str[index++] = hex[b[i].toInt() ushr 4 and 0xF]
            str[index++] = hex[b[i].toInt() and 0xF]
        }
        return String(str)
    } catch (e: Exception) {
        return ""
    }
}

/** 获取设备唯一编号 */
fun getDeviceUUID(): String? {
    // The id is looked up in three places in order: the in-memory value, then the saved
    // preference, then a new value made from Build fields and a random part. A new id is saved,
    // so later calls return the same one.
    if (OpConfig.mDeId.isNullOrEmpty()) {
        OpConfig.mDeId = SpHelper.getInstance().getDeviceId()
        if (OpConfig.mDeId.isNullOrEmpty()) {
            // hashCode is an Int; toLong sign-extends it, so a negative hash fills the upper 32
            // bits of the UUID's high half with ones.
            val deviceId = (Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.MANUFACTURER + Build.MODEL + Build.TAGS + Build.TYPE + Build.USER).hashCode()
            // The high half is the hashCode of device properties, the low half random, so devices
            // of the same model and build get different ids.
            val uuid = UUID(deviceId.toLong(), UUID.randomUUID().leastSignificantBits)
            OpConfig.mDeId = uuid.toString()
            SpHelper.getInstance().saveDeviceId(OpConfig.mDeId)
        }
    }
    return OpConfig.mDeId
}

/** 处理兑换剩余 用时 */
val String.exchangeRemain: SpannableString
    get() {
        val spannableString = SpannableString(this)
        // Styling starts at index end - 1 = 4 and stops before the last character. For an
        // 8-character string, indices 4 to 6 are colored and enlarged and the final character is
        // not.
        val end = 5
        // Strings of five characters or fewer come back unstyled.
        if (this.length > end) {

            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#ED541C"))
            spannableString.setSpan(foregroundColorSpan,
                    end - 1,
                    this.length - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Enlarges the same range by a factor of 1.286. INCLUSIVE_EXCLUSIVE lets text inserted
            // at the span's start join it.
            val relativeSizeSpan = RelativeSizeSpan(1.286f)
            spannableString.setSpan(relativeSizeSpan, end - 1, this.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }


/** 转换为不换行的Base64字符串 */
fun ByteArray.transformToBase64(): String? {
    var s: String? = null
    try {
        // NO_WRAP keeps the output on one line. Any exception leaves s null, so callers must
        // handle null.
        s = Base64.encodeToString(this, Base64.NO_WRAP)
    } catch (ex: Exception) {

    }
    return s
}


/** 生成CODE_128条形码图片 */
fun String?.toShapeCode(width: Int, height: Int): Bitmap? {
    // Null or empty input returns null before any encoding is tried.
    if (this.isNullOrEmpty()) {
        return null
    }

    try {
        // The requested width and height go to the writer, which may enlarge the matrix if the
        // content needs more modules. The matrix is drawn with a default RenderConfig.
        var bitMatrix: BitMatrix = MultiFormatWriter().encode(this,
                BarcodeFormat.CODE_128, width, height)
        return BitMatrixRenderer.toBitmap(bitMatrix, RenderConfig())
    } catch (e: Exception) {

    }
    return null

}

fun <T> T?.logI(tag: String) {
}

fun <T> T?.logE(tag: String) {
}

fun <T> T?.logI() {
}

fun <T> T?.logE() {
}

@JvmName("logIWithTag")
fun logI(msg: Any?, tag: String) {
}

@JvmName("logEWithTag")
fun logE(msg: Any?, tag: String) {
}

/** 获取包含 logo 信息的 Bitmap，logoId 为 logo 的资源 ID */
fun String.toQrCodeWithLogo(widthHeight: Int, logoId: Int): Bitmap? {

    try {
        // The logo resource is decoded at its natural size and then scaled so both sides are about
        // widthHeight / 5.
        val options = BitmapFactory.decodeResource(MyApplication.instance.resources, logoId)

        val width = options.width
        val height = options.height

        val matrix = Matrix()
        val scale = widthHeight / 5.0f
        // Separate x and y factors force a square logo, e.g. widthHeight 500 scales a 200×100 logo
        // by 0.5 and 1.0 to 100×100.
        matrix.setScale(scale / width, scale / height)

        val result = Bitmap.createBitmap(options, 0, 0, width, height,
                matrix, false)

        val bitMatrix = QRCodeWriter().encode(this,
                BarcodeFormat.QR_CODE, widthHeight, widthHeight,
                mapOf(EncodeHintType.MARGIN to 0))

        // logo 放在二维码中间 2/5 到 3/5 的区域
        val halfW = widthHeight * 2 / 5
        // For widthHeight 500 the logo covers x and y from 200 up to 299, a 100-pixel square
        // matching the scaled logo.
        val l = widthHeight * 3 / 5
        val pixels = IntArray(widthHeight * widthHeight)
        for (y in 0 until widthHeight) {
            for (x in 0 until widthHeight) {

                if ((halfW <= x && l > x) && (halfW <= y && l > y)) {

                    pixels[y * widthHeight + x] = try {
                        // Offsets map the region's top-left to logo pixel (0, 0). If rounding made
                        // the logo smaller than the region, getPixel throws and the pixel is
                        // painted black.
                        result.getPixel(x - halfW, y - halfW)
                    } catch (ex: Exception) {
                        0xFF000000.toInt()
                    }
                } else {
                    pixels[y * widthHeight + x] = if (bitMatrix[x, y]) {
                        0xFF000000.toInt()
                    } else {
                        0xFFFFFFFF.toInt()
                    }
                }
            }
        }
        // Both source bitmaps are recycled only after every logo pixel has been copied into the
        // array.
        result.recycle()
        options.recycle()
        // RGB_565 has no alpha channel, so any transparent logo pixels are stored without
        // transparency.
        val bitmap = Bitmap.createBitmap(widthHeight, widthHeight, Bitmap.Config.RGB_565)
        bitmap.setPixels(pixels, 0, widthHeight, 0, 0, widthHeight, widthHeight)
        return bitmap

    } catch (ex: Exception) {
    }

    // Any failure, from decoding the logo to encoding the QR code, ends here with null.
    return null
}

fun getYMD(): String {
    // Pattern strings with Chinese year, month and day markers for use as the format argument of
    // formatDate.
    return "yyyy年MM月dd日"
}

fun getYMDHMS(): String {
    return "yyyy年MM月dd日 HH:mm:ss"
}

/**
 * The getter is exposed to Java as ymdhms() and returns the same pattern as getYMDHMS.
 */
val YMDHMS: String
    @JvmName("ymdhms") get() = getYMDHMS()
