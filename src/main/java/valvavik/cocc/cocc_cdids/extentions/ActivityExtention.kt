/*
 * Extension helpers for activities and contexts: launching activities with explicit intents,
 * building AlertDialogs from resource ids or strings, checking notifications and opening their
 * settings, and reading the status bar height, colors and screen brightness. Each @JvmName
 * top-level twin takes the receiver as its first argument and only delegates, which gives Java
 * callers a plain static call. getScreenSize needs no activity because it reads from
 * MyApplication.instance.
 */
package valvavik.cocc.cocc_cdids.extentions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import valvavik.cocc.cocc_cdids.config.MyApplication

const val TOAST_GRAVITY = Gravity.CENTER

/**
 * T serves only to type the Class argument; the intent is explicit, targeting that class in this
 * app.
 */
fun <T> Activity.startActivity(cls: Class<T>) {
    this.startActivity(Intent(this, cls))
}

/**
 * Without the distinct JVM name this function and the extension above would compile to the same
 * static signature (Activity, Class) and clash.
 */
@JvmName("startActivityFrom")
fun <T> startActivity(activity: Activity, cls: Class<T>) = activity.startActivity(cls)

/**
 * The current activity finishes right after starting the next one, so it leaves the back stack and
 * Back does not return to it.
 */
fun <T> Activity.startActivityFinish(cls: Class<T>) {
    this.startActivity(Intent(this, cls))
    finish()
}

@JvmName("startActivityFinishFrom")
fun <T> startActivityFinish(activity: Activity, cls: Class<T>) = activity.startActivityFinish(cls)

/**
 * 获取屏幕的参数
 */
fun getScreenSize(): DisplayMetrics {
    // The application context is used, so this works without an activity, and the metrics are also
    // logged.
    val mWM = MyApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    mWM.defaultDisplay.getMetrics(metrics)
    ("屏幕高度:" + metrics.heightPixels + "    宽度:" + metrics.widthPixels.toString() + "  屏幕密度：" + metrics.density).logI()
    return metrics
}

fun <T> Activity.startActivityWithBundle(cls: Class<T>, data: Bundle?) {
    this.startActivity(Intent(this, cls).apply {
        // A null bundle gives an intent with no extras.
        data?.let { putExtras(data) }
    })
}

@JvmName("startActivityWithBundleFrom")
fun <T> startActivityWithBundle(activity: Activity, cls: Class<T>, data: Bundle?) = activity.startActivityWithBundle(cls, data)

fun <T> Activity.startActivityWithBundleForResult(cls: Class<T>, data: Bundle?, requestCode: Int) {
    // The result arrives in onActivityResult with the given requestCode.
    startActivityForResult(Intent(this, cls).apply {
        data?.let { putExtras(data) }
    }, requestCode)
}

/**
 * Both listeners have no default, so callers who want the default button texts must pass the
 * listeners by name.
 */
fun Activity.createNormalDialog(title: CharSequence, message: CharSequence, positiveText: CharSequence = getString(android.R.string.ok), positiveListener: DialogInterface.OnClickListener,
                                negativeText: CharSequence = getString(android.R.string.cancel), negativeListener: DialogInterface.OnClickListener, canceledOnOutside: Boolean): AlertDialog {
    val alertDialogBuilder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
    val dialog = alertDialogBuilder.create()
    dialog.setCanceledOnTouchOutside(canceledOnOutside)
    return dialog
}

@SuppressLint("ResourceType")
fun Context?.createNormalDialog(title: Int, message: Int, positiveText: Int = android.R.string.ok,
                                positive: DialogInterface.OnClickListener? = null,
                                negativeText: Int = android.R.string.cancel,
                                negativeListener: DialogInterface.OnClickListener? = null,
                                canceledOnOutside: Boolean,
                                cancelable: Boolean): AlertDialog {
    // A null receiver throws here. A title or message id of 0 or less is left out, and each button
    // is added only if its text id is positive and its listener is non-null. With the defaults,
    // therefore, no buttons appear at all.
    val alertDialogBuilder = AlertDialog.Builder(this!!)
            .run { if (title > 0) this.setTitle(title) else this }
            .run { if (message > 0) this.setMessage(message) else this }
            .run { if (positiveText > 0 && positive != null) this.setPositiveButton(positiveText, positive) else this }
            .run { if (negativeText > 0 && negativeListener != null) this.setNegativeButton(negativeText, negativeListener) else this }
    val dialog = alertDialogBuilder.create()
    dialog.setCanceledOnTouchOutside(canceledOnOutside)
    dialog.setCancelable(cancelable)
    return dialog
}


/**
 * The positive button is always added, even with an empty text. The negative button is added only
 * when its text is non-empty, and a null listener then just dismisses the dialog when pressed.
 */
fun Activity?.createNormalDialog(title: String, message: String, positiveText: String,
                                 positive: DialogInterface.OnClickListener? = null, negativeText: String?,
                                 negativeListener: DialogInterface.OnClickListener? = null,
                                 canceledOnOutside: Boolean, cancelable: Boolean): Dialog {
    val alertDialogBuilder = AlertDialog.Builder(this!!)
            .run { if (title.isNotEmpty()) this.setTitle(title) else this }
            .run { if (message.isNotEmpty()) this.setMessage(message) else this }
            .run { if (!negativeText.isNullOrEmpty()) this.setNegativeButton(negativeText, negativeListener) else this }
            .setPositiveButton(positiveText, positive)
    val dialog = alertDialogBuilder.create()
    dialog.setCanceledOnTouchOutside(canceledOnOutside)
    dialog.setCancelable(cancelable)
    return dialog
}

@JvmName("createNormalDialogFrom")
fun createNormalDialog(context: Context?, title: Int, message: Int, positiveText: Int = android.R.string.ok,
                       positive: DialogInterface.OnClickListener? = null, negativeText: Int = android.R.string.cancel,
                       negativeListener: DialogInterface.OnClickListener? = null, canceledOnOutside: Boolean,
                       cancelable: Boolean): AlertDialog =
        context.createNormalDialog(title, message, positiveText, positive, negativeText, negativeListener, canceledOnOutside, cancelable)

/**
 * Sharing the JVM name with the overload above works because the parameter lists differ (Context
 * with ids versus Activity with strings).
 */
@JvmName("createNormalDialogFrom")
fun createNormalDialog(activity: Activity?, title: String, message: String, positiveText: String,
                       positive: DialogInterface.OnClickListener? = null, negativeText: String?,
                       negativeListener: DialogInterface.OnClickListener? = null, canceledOnOutside: Boolean,
                       cancelable: Boolean): Dialog =
        activity.createNormalDialog(title, message, positiveText, positive, negativeText, negativeListener, canceledOnOutside, cancelable)

// 检查通知是否打开
fun Activity.checkNotificationPermission(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

fun Activity.goAppNoticeSetting() {
    val intent: Intent
    // From Android O the app's own notification settings page opens; older versions fall back to
    // the app details page, addressed by a package: URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
    } else {
        intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}

/**
 * 状态栏高度
 * */
fun Activity.statueBarHeight(): Int {
    // 获得状态栏高度
    val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the system dimension does not exist, and the height is then
    // reported as 0.
    return (resourceId > 0).thenWithReturn {
        applicationContext.resources.getDimensionPixelSize(resourceId)
    }.elseWithReturn {
        0
    }
}

fun Activity.getMColor(color: Int): Int {
    // Resolves a color resource id to its ARGB value for this activity.
    return ContextCompat.getColor(this, color)
}

@JvmName("getMColorOf")
fun getMColor(activity: Activity, color: Int): Int = activity.getMColor(color)

fun Activity.setScreenBrightness(increase: Boolean, locked: Boolean = true) {
    val lp = this.window.attributes
    // 1.0f is full brightness, and -1 hands control back to the system setting.
    lp.screenBrightness = if (increase) 1.0f else -1F
    // 设置亮度
    // 设置为 WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE 则是默认恢复初始亮度
    this.window.attributes = lp
    // The keep-screen-on flag is set only when both arguments are true; any other call clears it.
    // For example, increase=true with locked=false gives full brightness but lets the screen time
    // out.
    if (locked && increase)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
