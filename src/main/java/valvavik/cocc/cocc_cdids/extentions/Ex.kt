/*
 * Groups app-wide helpers built on the application instance and RxJava: toasts, a connectivity
 * check, a countdown, thread switching, null and boolean branching, byte decoding and JPEG
 * compression. The Rx helpers subscribe on the io scheduler and deliver on the Android main thread
 * through transformThread. Their disposables can be handed to an AutoDisposable through addTo. The
 * infix pairs are meant to chain, with a then-call feeding its result to the matching else-call.
 */
package valvavik.cocc.cocc_cdids.extentions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.http.ResponseData
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit


/**
 * RxJava 資源加入自動釋放管理的擴展方法
 */
fun Disposable.addTo(autoDisposable: AutoDisposable) = autoDisposable.add(this)

/**
 * The JvmName keeps this plain form apart from the extension above, which would otherwise compile
 * to the same static addTo(Disposable, AutoDisposable) signature.
 */
@JvmName("addDisposableTo")
fun addTo(disposable: Disposable, autoDisposable: AutoDisposable) = autoDisposable.add(disposable)

/**
 * toast
 */
fun toastShort(msg: Int) {
    val toast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * toast
 */
fun toast(msg: String?) {
    // Null and empty messages show nothing; otherwise a short toast is centred on screen using the
    // application context.
    msg?.let {
        if (it.isEmpty()) return
        val toast = Toast.makeText(MyApplication.instance, it, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

/**
 * 严格一点
 * 要判断是否可用，并且可以联网
 * @return return true ： 有网络连接 /  false ：无网络连接
 */
fun <T : Any?> T.isNetWorkIsConnected(): Boolean {
    val connectivityManager =
            MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // The receiver is unused; the result is true only when an active network exists and reports
    // itself available.
    return activeNetworkInfo != null && activeNetworkInfo.isAvailable
}

@JvmName("isNetWorkIsConnectedFor")
fun isNetWorkIsConnected(any: Any?): Boolean = any.isNetWorkIsConnected()


/**
 * 倒計時
 * @param onNext 每秒回調剩餘時間
 * @param onComplete 執行完成
 * @param onError 錯誤接口
 * @param maxTime 倒計時最大時間
 */
fun countDownTime(onNext: Consumer<Long>, onComplete: Action, onError: Consumer<Throwable>, maxTime: Long = 60): Disposable {
    // intervalRange emits 1 through maxTime, one per second starting at once, and the map turns
    // them into remaining seconds: with maxTime 60 the callbacks see 59 first and 0 after 59
    // seconds, then onComplete.
    val c = Observable.intervalRange(1, maxTime, 0, 1, TimeUnit.SECONDS)
            .map { next -> maxTime - next }
            .transformThread()
            .subscribe(onNext, onError, onComplete)
    return c
}

/**
 * 處理Observable請求（解決1003為過期連同執行緒）
 */
fun <T : Any?> Observable<T>.transformThreadAndFlatMapLogin(loginOverTime: MutableLiveData<Boolean>): Observable<T> {
    // The check runs inside flatMap, before the thread switch. A ResponseData with code 1003 posts
    // true to loginOverTime and throws, which ends the stream through onError. Anything else
    // passes through unchanged.
    return this.flatMap {
        if (it is ResponseData<*>) {
            if (it.code == 1003) {
                logI("拦截到登录过期")
                loginOverTime.postValue(true)
                throw Throwable(MyApplication.instance.getString(R.string.error_login_over_time))
            } else {
                Observable.just<T>(it)
            }
        } else {
            Observable.just(it)
        }
    }.transformThread()
}

/**
 * Rxjava 線程管理 （簡化代碼）
 */
fun <T : Any?> Observable<T>.transformThread(): Observable<T> = this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


/**
 * Rxjava 線程管理 （簡化代碼）
 */
fun <T : Any?> Flowable<T>.transformThread(): Flowable<T> = this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


/**
 * 封装的 let 操作符
 * 这个设计 隔离了空判断（LiveData / userInfo，等其他判空）
 */
fun <T> mLet(data: T?, notNull: (newData: T) -> Unit, isNull: () -> Unit) {
    if (data != null) {
        notNull(data)
    } else {
        isNull()
    }
}

/**
 * If 必须要有Result 命名
 * 判斷某件事情但前是否還有需要繼續下去
 */
infix fun <T : Any?> Boolean.thenWithReturn(action: () -> T?): T? {
    // Yields null both when the condition is false and when action itself returns null, so a
    // following elseWithReturn runs its fallback in either case.
    return if (this) action() else null
}

@JvmName("thenWithReturnOf")
fun <T : Any?> thenWithReturn(condition: Boolean, action: () -> T?): T? = condition.thenWithReturn(action)

/**
 * 判斷某件事情但前是否還有需要繼續下去
 */
infix fun <T : Any?> T?.elseWithReturn(action: () -> T): T {
    return this ?: action()
}

@JvmName("elseWithReturnOf")
fun <T : Any?> elseWithReturn(value: T?, action: () -> T): T = value.elseWithReturn(action)


/**
 * 若條件爲真，執行then ，返回條件本身
 */
infix fun Boolean.thenNoResult(action: () -> Unit): Boolean {
    if (this) action()
    // Returning the condition lets elseNoResult be chained after it, as in cond thenNoResult { a }
    // elseNoResult { b }.
    return this
}

@JvmName("thenNoResultOf")
fun thenNoResult(condition: Boolean, action: () -> Unit): Boolean = condition.thenNoResult(action)

/**
 * 若條件爲否，執行else ，不返回任何結果
 */
infix fun Boolean.elseNoResult(action: () -> Unit) {
    if (!this) action()
}

@JvmName("elseNoResultOf")
fun elseNoResult(condition: Boolean, action: () -> Unit) = condition.elseNoResult(action)


/**
 * Reads the first four bytes as a big-endian Int, masking each to 0..255 so signed bytes do not
 * spread their sign bits; bytes 0, 0, 1, 2 give 258. Fewer than four bytes throws an index
 * exception.
 */
fun ByteArray.toInt() = (this[0].toInt() and 0xFF shl 24) or
        (this[1].toInt() and 0xFF shl 16) or
        (this[2].toInt() and 0xFF shl 8) or
        (this[3].toInt() and 0xFF)

/**
 * 異步執行
 */
@SuppressLint("CommitPrefEdits")
fun <T> T.handleAsync(block: () -> Unit) {
    // Runs block once on a fresh io worker and disposes that worker after block returns.
    val worker = Schedulers.io().createWorker()
    worker.schedule {
        block()
        worker.dispose()
    }
}


fun <T> T.hasAlipayInstalled(): Boolean {
    val pm = MyApplication.instance.packageManager
    return pm.getInstalledPackages(0)?.find { it.packageName.equals("com.eg.android.AlipayGphone") } != null
}

/**
 * 獲取當前時間
 */
fun <T> T.getCurrentTime(): Long {
    return (System.currentTimeMillis() / 1000)
}

/**
 * 圖片壓縮
 * 压缩图片大小质量，返回字节
 *
 * @param bitmap     原Bitmap
 * @param size       最大值（字节）
 * @param minQuality 最小质量
 * @return 压缩过后的字节
 */
fun compressPicture(bitmap: Bitmap?, size: Int, minQuality: Int): ByteArray? {
    if (bitmap == null || size < 0 || minQuality < 0) return null
    var quality = 100
    val baos = ByteArrayOutputStream()
    // 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小) ,这里压缩不会影响Bitmap的大小
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    // Each pass compresses at the current quality and then lowers it by 5, so every quality used
    // is above minQuality; with minQuality 80 the passes run at 100, 95, 90 and 85. The loop can
    // end with output still larger than size.
    while (baos.toByteArray().size > size && quality > minQuality) {
        // 循环判断如果压缩后图片是否大于指定大小,大于继续压缩
        baos.reset()
        // 这里压缩options%，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        //每次减少5% 质量
        quality -= 5
    }

    val byteArray = baos.toByteArray()
    baos.close()
    return byteArray
}
