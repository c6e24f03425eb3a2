/*
 * Int and Long helpers for converting dp and sp to pixels, rounding seconds to minutes,
 * zero-padding, capping counts for display, and deciding whether a payment timestamp has passed
 * its deadline.
 */
package valvavik.cocc.cocc_cdids.extentions

import android.content.Context
import valvavik.cocc.cocc_cdids.config.MyApplication
import java.util.Calendar

/**
 * -1 and -2 are returned unscaled; other values are multiplied by density and truncated, so 3 at
 * density 1.5 gives 4.
 */
fun Int.dpToPx(): Int =
        if (intArrayOf(-1, -2).contains(this)) this
        else
            (this * MyApplication.instance.resources.displayMetrics.density).toInt()

// Plain-function form, called as dpToPx(n) by many files.
@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dpToPx()

//sp轉px
fun Int.sp2px(ctx: Context): Int {
    val scale = ctx.applicationContext.resources.displayMetrics.scaledDensity
    return (this.toFloat() * scale + 0.5f).toInt()
}

/**
 * 特別處理時間單位轉換分鐘（30返回1，29返回0）
 */
fun Int.toMinute(): Int {
    // Rounds half up: 89 gives 1 and 90 gives 2.
    return this / 60 + if (this % 60 >= 30) 1 else 0
}

fun Int.toMinuteTime(): String {
    return if (this > 9) this.toString() else "0$this"
}

/**
 * 判斷支付失敗狀態
 * @receiver 第三方支付時間
 */
fun Long?.checkPayFailedStatus(): Boolean {
    this ?: return true
    //獲取當前時間
    val calendar = Calendar.getInstance()
    // The receiver is in seconds. The deadline is 03:00 on the payment day if paid before 03:00,
    // else the next day, and it keeps the payment's minutes and seconds. So a payment at 14:20
    // expires at 03:20 next morning.
    calendar.timeInMillis = this * 1000
    if (calendar[Calendar.HOUR_OF_DAY] > 2) {
        calendar.set(Calendar.DAY_OF_YEAR, calendar[Calendar.DAY_OF_YEAR] + 1)
    }
    calendar[Calendar.HOUR_OF_DAY] = 3
    val time = System.currentTimeMillis()
    return time > calendar.timeInMillis
}

/**
 * 超過99顯示99+ 格式
 */
fun Int?.limitMax(): String {
    return when {
        this == null -> ""
        this > 99 -> "99+"
        else -> this.toString()
    }
}
