/*
 * Compresses local image files to JPEG bytes, fetches an upload token once, sends each image to
 * cloud storage and hands each resulting URL to the subclass. A call to upload with one to three
 * paths shows the uploading dialog and compresses the files in order. Each byte array then goes to
 * the private upload, which uses the cached mToken or first asks mModel for one. The storage SDK's
 * completion handler hides the dialog, then either reports the URL through onUpLoadImageSuccess or
 * posts a failure toast. Every subscription is added to autoDisposable.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import io.reactivex.Observable

import android.graphics.Bitmap

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.Constant
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.BaseUpImageModel
import valvavik.cocc.cocc_cdids.utils.ImageUtil

import com.qiniu.android.storage.UpCompletionHandler

import java.io.ByteArrayOutputStream

/**
 * 需要上传图片的 页面
 */
abstract class BaseUpImageViewModel<M : BaseUpImageModel> : BaseViewModel() {

    /**
     * Empty until the first token reply arrives; after that it is reused for every later upload
     * from this view model.
     */
    private var mToken: String = ""

    private val mImageUtil: ImageUtil by lazy { ImageUtil() }


    /**
     * 获取 M,具体看子类
     */
    abstract fun providerModel(): M

    /**
     * Each read calls providerModel() again, so whether the same instance comes back depends on
     * the subclass.
     */
    val mModel: M
        get() = providerModel()


    /**
     * 单布上传
     * @param imgFile 图片路径
     */
    fun upload(imgFile: String) {
        setDialogShowWithMsg(true, R.string.photo_uploading)
        val disposable = imgFile.compressImage()
                .subscribe(
                        { upload(it) },
                        {
                            setDialogShowWithMsg(false)
                            setToastResId(R.string.error_up_load_img_fail)
                        })
        disposable.addTo(autoDisposable)
    }

    /**
     * 两布上传
     * @param imgFile 图片路径
     * @param imgFile2 图片路径
     */
    fun upload(imgFile: String, imgFile2: String) {
        setDialogShowWithMsg(true, R.string.photo_uploading)
        // concat starts compressing the second file only after the first completes, so uploads
        // begin in path order. An error in either file stops the rest, hides the dialog and shows
        // the failure toast.
        val disposable = Observable.concat(imgFile.compressImage(), imgFile2.compressImage())
                .subscribe({
                    upload(it)
                }, {
                    setDialogShowWithMsg(false)
                    setToastResId(R.string.error_up_load_img_fail)
                })
        disposable.addTo(autoDisposable)
    }

    /**
     * 三布上传
     * @param imgFile 图片路径
     * @param imgFile2 图片路径
     * @param imgFile3 图片路径
     */
    fun upload(imgFile: String, imgFile2: String, imgFile3: String) {
        setDialogShowWithMsg(true, R.string.photo_uploading)
        // Each image is uploaded on its own, so onUpLoadImageSuccess runs once for every image
        // that succeeds.
        val disposable = Observable.concat(imgFile.compressImage(), imgFile2.compressImage(), imgFile3.compressImage())
                .subscribe({
                    upload(it)
                }, {
                    setDialogShowWithMsg(false)
                    setToastResId(R.string.error_up_load_img_fail)
                })
        disposable.addTo(autoDisposable)
    }


    /**
     * @receiver 图片路径
     * @return 压缩后的图片  byteArray
     */
    private fun String.compressImage(): Observable<ByteArray> {
        // Emits one byte array and then completes. It emits an error instead if ImageUtil returns
        // a null bitmap or anything throws. Threading is left to transformThread.
        return Observable.create<ByteArray> {
            try {
                val bitmap = mImageUtil.compressImage(this)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    var options = 90
                    // Recompresses at falling quality while the output exceeds 300 * 1024 = 307200
                    // bytes. The qualities tried run 90, 80, 70, 60, 50, 40, and the loop stops
                    // once options drops to 30. The bytes emitted can therefore still be larger
                    // than that limit.
                    while (options > 30 && baos.toByteArray().size > 300 * 1024) {
                        baos.reset()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                        options -= 10
                    }
                    it.onNext(baos.toByteArray())
                    it.onComplete()
                } else {
                    it.onError(Throwable("compress image error"))
                }
            } catch (e: Exception) {
                it.onError(e)
            }
        }.transformThread()
    }


    /**
     * 上传
     */
    private fun upload(bs: ByteArray?) {
        // Every image that arrives before a token is cached triggers its own getToken call.
        if (mToken.isEmpty()) {
            getToken(bs)
        } else {
            upload(mToken, bs)
        }
    }


    /**
     * 获取服务器token
     * @param byteArray 压缩后的图片
     */
    private fun getToken(byteArray: ByteArray?) {
        mModel.getToken(
                {
                    toastResId.value = R.string.network_error
                    setDialogShowWithMsg(false)
                },
                object : MConsumer<ResponseData<Map<String, String>>>() {
                    override fun onSuccess(success: ResponseData<Map<String, String>>) {
                        // The token is stored in mToken before the upload starts. If data or its
                        // "token" entry is missing, no upload happens.
                        success.data?.let { data -> data["token"]?.let { token -> upload(token.also { mToken = it }, byteArray) } }
                    }

                    override fun onError(code: Int, error: String?) {
                        setDialogShowWithMsg(false)
                        error?.let { setToast(code, it) }
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShowWithMsg(false)
                        toastResId.value = R.string.error_up_load_img_fail
                    }
                },
                loginOverTime)
    }

    /**
     * 上传到 七牛云
     */
    private fun upload(token: String, bs: ByteArray?) {
        // postValue is used because this handler may run off the main thread (a failed zone query
        // reports from the HTTP client's thread).
        mModel.syncUpload(token, bs, UpCompletionHandler { key, info, _ ->
            showLoadingDialogWithMsg.postValue(false to 0)
            // Any result that info does not report as OK ends with the same failure toast.
            if (info.isOK) {
                // The image URL is the image host plus the key returned for the uploaded file.
                val url = Constant.server("https://img-cdn.example/$key")
                url.logE("七牛云返回的图片------")
                // Runs on the handler's thread, which the note above says may not be the main
                // thread.
                onUpLoadImageSuccess(url)
            } else {
                toastResId.postValue(R.string.error_up_load_img_fail)
            }
        })
    }

    /**
     * Receives the full URL of each image whose upload succeeded.
     */
    abstract fun onUpLoadImageSuccess(imageUrl: String)
}
