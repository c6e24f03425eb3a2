/*
 * Checks for and installs an offline map package. downloadLocalMapResource either reuses an
 * archive already saved as <version>.zip in the app's external files directory or returns a
 * download stream. When subscribed, that stream writes the body to the file and unpacks it on an
 * IO thread, then emits on the main thread. Unpacking records the extracted folder in SpHelper and
 * keeps the prior folder as the old path.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Flowable
import io.reactivex.Observable
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.http.download.DownloadCallBack
import valvavik.cocc.cocc_cdids.http.download.DownloadHttpRepository
import valvavik.cocc.cocc_cdids.utils.UnZipUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream

class LocalMapUpdateModel constructor(callBack: DownloadCallBack) {
    /**
     * The DownloadCallBack given to the constructor goes only to this repository.
     */
    private val mDownloadRepository = DownloadHttpRepository(callBack)
    /**
     * No thread transform is applied here, so the caller picks the schedulers.
     */
    fun checkLocalMapResource(): Observable<ResponseData<Map<String, String>>> = HttpRepository.instance.apiClass.checkLocalMapUpdate()
    fun downloadLocalMapResource(url: String, version: String): Flowable<ResponseBody>? {
        val file = File(MyApplication.instance.getExternalFilesDir(null), "$version.zip")
        logE("下载文件，path=${file.path}, exist=${file.exists()}")
        // A null return means the archive for this version was already on disk and has just been
        // unpacked synchronously on the calling thread, so there is nothing to subscribe to. The
        // archive is kept after unpacking, so every later call with the same version takes this
        // branch.
        return if (file.exists()) {
            unZipFile(file)
            null
        } else {
            mDownloadRepository.
                    downloadLocalMapResource(url).
                    subscribeOn(Schedulers.io()).
                    observeOn(Schedulers.io()).
                    doOnNext(Consumer<ResponseBody> { body ->
                        saveFile(body, file)
                    }).
                    observeOn(AndroidSchedulers.mainThread())
        }
    }

    private fun saveFile(body: ResponseBody, file: File) {
        try {
            val inputStream = body.byteStream()
            val outputStream = FileOutputStream(file)
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        } finally {
            // A failed save deletes the archive, so only a completely written archive reaches
            // UnZipUtils.
            if (file.exists()) {
                unZipFile(file)
            }
        }
    }

    /**
     * If UnZipUtils returns null or empty, neither stored path changes. Otherwise, with stored
     * path A and new path B, A is saved as the old path and B as the current one.
     */
    private fun unZipFile(file: File) {
        val path = UnZipUtils.unZipFile(file.path)
        logE("解压文件path=$path")
        if (!path.isNullOrEmpty()) {
            val localMapPath = SpHelper.instance.getLocalMapPath()
            if (!localMapPath.isNullOrEmpty()) {
                SpHelper.instance.saveLocalMapPathOld(localMapPath)
            }
            SpHelper.instance.saveLocalMapPath(path)
        }
    }
}
