/*
 * Checks for a newer app version and handles fetching and installing the update package.
 * downloadApk either installs a file that is already on disk and was marked complete, or clears
 * that mark, streams the download to the app's external downloads directory on an io thread and
 * installs once the copy ends. Before it launches the system installer, installApk checks that the
 * package name and signing certificates match this app. On a mismatch it deletes the file and
 * clears the downloaded flag in SpHelper, which is the state shared between calls.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.download.DownloadCallBack
import valvavik.cocc.cocc_cdids.http.download.DownloadHttpRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class UpdateModel(callBack: DownloadCallBack) {
    private var mDownloadRepository: DownloadHttpRepository =
        DownloadHttpRepository(callBack)
    private val mDownloadFile = MyApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

    //检测是否有新版本
    fun getLatestVersion(platform: String?) =
        mDownloadRepository.run { checkUpdate(platform).transformThread() }

    //下载最新版本文件
    fun downloadApk(downloadUrl: String, versionName: String) =
        with(mDownloadFile) {
            // The name is built from versionName, so "2.1" gives cd_metro_2.1.apk and each version
            // gets its own file.
            val mFile = File(this, "cd_metro_$versionName.apk")
            "保存文件的路径:${mFile.absolutePath}".logI()
            "文件存在=${mFile.exists()}".logI()
            "已下载完毕=${SpHelper.instance.hasDownloadApk()}".logI()
            // The file alone is not enough: it may be left over from an interrupted download, so
            // the saved flag must also be set.
            when (mFile.exists() && SpHelper.instance.hasDownloadApk()) {
                true -> {
                    installApk(mFile)
                    // This branch yields null, so callers receive a nullable result and must
                    // handle it.
                    null
                }
                false -> {
                    // The flag is cleared first, so a download that stops partway is never later
                    // treated as complete.
                    SpHelper.instance.saveHasDownloadApk(false)
                    // Writing runs on io before switching to the main thread, so subscribers see
                    // the emission only after the file was written and the install attempted.
                    mDownloadRepository.download(downloadUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(object : Consumer<ResponseBody> {
                            override fun accept(responseBody: ResponseBody) {
                                responseBody.saveFile(mFile)
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                }
            }
        }

    //安装到本机
    private fun installApk(file: File) {
        // After a mismatch the file is deleted and the flag reset, so the next call downloads
        // again.
        if (!isSignedLikeThisApp(file)) {
            "update version error:apk package or signature mismatch".logI()
            SpHelper.instance.saveHasDownloadApk(false)
            file.delete()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // The activity is started from the application context, which requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //临时添加一个读取Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri =
                FileProvider.getUriForFile(MyApplication.instance, "cdmetro.my.provider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        MyApplication.instance.startActivity(intent)
    }

    //保存到手机指定位置
    private fun ResponseBody.saveFile(file: File) {
        // These are kept outside the try so the finally block can close whichever stream was
        // opened before a failure.
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val input = byteStream()
            inputStream = input
            val output = FileOutputStream(file)
            outputStream = output
            input.use {
                output.use {
                    input.copyTo(output)
                }
            }
            output.flush()
            installApk(file)
        } catch (e: Exception) {
            // Errors are only printed and are not rethrown, so the stream still emits the body.
            e.printStackTrace()
        } finally {
            // the install is attempted only after the copy has completed
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                "update version error:${e.message}".logI()
            }
        }
    }
}

//校验安装包与本应用的包名和签名一致
@Suppress("DEPRECATION")
internal fun isSignedLikeThisApp(file: File): Boolean {
    val pm = MyApplication.instance.packageManager
    val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)
        ?: return false
    // Both sides are read with the deprecated GET_SIGNATURES flag, which is why deprecation
    // warnings are suppressed here.
    val own = pm.getPackageInfo(MyApplication.instance.packageName, PackageManager.GET_SIGNATURES).signatures
    val apk = archive.signatures
    // The check fails if the archive is for another package or if either side reports no
    // signatures.
    if (archive.packageName != MyApplication.instance.packageName || own.isNullOrEmpty() || apk.isNullOrEmpty()) {
        return false
    }
    // The comparison is done on sets, which ignores order and duplicates: own {A} against apk {A,
    // B} fails, while {A, B} against {B, A} passes.
    return own.map { it.toCharsString() }.toSet() == apk.map { it.toCharsString() }.toSet()
}
