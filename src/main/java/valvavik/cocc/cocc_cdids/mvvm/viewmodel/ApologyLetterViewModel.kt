/*
 * Lists apology letters from ApologyLetterModel and saves a snapshot of an on-screen view as a
 * JPEG in the public DCIM folder. getApologyLetterList posts the fetched list to mLetters, or null
 * on any failure. saveCaptureApologyLetter draws the view into a bitmap inside an Observable and
 * hands it to saveBitmapToFile, which compresses it, writes it and announces it to the media
 * scanner; the resulting path goes to mCapturePath. Both subscriptions are added to
 * autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.View

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.ApologyLetter
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ApologyLetterModel

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

class ApologyLetterViewModel : BaseViewModel() {

    private val mModel = ApologyLetterModel(loginOverTime)

    /**
     * Null signals a failed load for both server errors and thrown errors, so observers must
     * handle null as well as an empty list.
     */
    val mLetters = MutableLiveData<ArrayList<ApologyLetter>>()

    val mCapturePath = MutableLiveData<String>()

    /**
     * 获取道歉信列表
     */
    fun getApologyLetterList() {
        setDialogShow(true)
        mModel.getApologyLetterList()
                .subscribe(object : MConsumer<ResponseData<ArrayList<ApologyLetter>>>() {
                    override fun onSuccess(data: ResponseData<ArrayList<ApologyLetter>>) {
                        mLetters.value = data.data
                    }

                    override fun onError(code: Int, msg: String?) {
                        mLetters.value = null
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        mLetters.value = null
                        setDialogShow(false)
                    }
                })
                .addTo(autoDisposable)
    }

    /**
     * 保存
     */
    fun saveCaptureApologyLetter(view: View) {
        // A view that has not been laid out has zero width, and Bitmap.createBitmap rejects zero
        // dimensions, so the capture is skipped without posting anything.
        if (view.width == 0) return
        Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(it: ObservableEmitter<String>) {
                // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 view needs about 8.3 MB
                // before compression.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val filePath = saveBitmapToFile(bitmap)
                bitmap.recycle()
                it.onNext(filePath)
                it.onComplete()
            }
        })
                .transformThread()
                .subscribe(object : Consumer<String> {
                    override fun accept(it: String) {
                        mCapturePath.value = it
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(it: Throwable) {
                        // Reached only when an exception escapes the emitter, such as from bitmap
                        // creation. Failures inside saveBitmapToFile are caught there and reach
                        // the success consumer as an empty string instead.
                        mCapturePath.value = null
                    }
                })
                .addTo(autoDisposable)
    }

    private fun saveBitmapToFile(bitmap: Bitmap): String {
        try {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "道歉信-${System.currentTimeMillis()}.jpg")
            // Opening the stream creates the file, so even when compressPicture returns null and
            // nothing is written, an empty file exists and its path is returned.
            val fos = FileOutputStream(file)
            compressPicture(bitmap, 20 * 1024, 60)?.apply {
                fos.write(this)
                fos.flush()
            }
            bitmap.recycle()
            fos.close()
            if (file.exists()) {
                val uri = Uri.fromFile(file)
                // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the
                // new image so gallery apps can list it.
                MyApplication.instance.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
            return file.absolutePath
        } catch (e: Exception) {
        }
        return ""
    }
}
