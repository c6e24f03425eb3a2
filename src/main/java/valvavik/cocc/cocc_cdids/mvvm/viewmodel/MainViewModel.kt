/*
 * Runs the main screen's background work: refreshing the signed-in user, checking for and
 * downloading app updates, loading the important notice and activity ads, checking a third-party
 * login, building the volunteer page link, and syncing the local map resource. Each public method
 * subscribes to an Rx stream from a model or from HttpRepository and pushes the result into a
 * MutableLiveData that the view observes. Every subscription is added to autoDisposable so it is
 * released with the view model. The flags isLoading and isUpdateUserInIng block overlapping
 * requests and are cleared in the completion or throwable callbacks.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.AdMain
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.http.download.DownloadCallBack
import valvavik.cocc.cocc_cdids.mvvm.model.AdModel
import valvavik.cocc.cocc_cdids.mvvm.model.HomeVolunteerModel
import valvavik.cocc.cocc_cdids.mvvm.model.LocalMapUpdateModel
import valvavik.cocc.cocc_cdids.mvvm.model.ThirdLoginErrorModel
import valvavik.cocc.cocc_cdids.mvvm.model.UpdateModel
import valvavik.cocc.cocc_cdids.utils.UnZipUtils
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import kotlin.concurrent.thread

class MainViewModel:BaseUserInfoAndPaymentViewModel() {
    private var isLoading = false
    private var isUpdateUserInIng = false

    /**
     * Lazy because mDownloadCallBack is declared below; an eager initializer here would run before
     * that field is set and pass null, while lazy defers creation to the first downloadUpdate or
     * checkAppVersion call.
     */
    private val mUpdateModel by lazy { UpdateModel(mDownloadCallBack) }
    /**
     * Holds (total length, bytes downloaded) for the APK download; postValue lets the callback
     * report from a worker thread.
     */
    val mDownloadProgress: MutableLiveData<Pair<Long, Long>> = MutableLiveData()
    private val mDownloadCallBack = object : DownloadCallBack {
        override fun onProgress(length: Long, downloaded: Long) {
            mDownloadProgress.postValue(Pair(length, downloaded))
            logI("文件长度：$length  已经下载:$downloaded")
        }
    }
    val mAppVersion: MutableLiveData<UpdateAppRep> = MutableLiveData()

    val mImportantMsg: MutableLiveData<Notice> = MutableLiveData()

    private val mAdModel by lazy { AdModel(loginOverTime) }
    val mAdInfo: MutableLiveData<ArrayList<AdMain>> = MutableLiveData()

    private val mThirdLoginModel by lazy { ThirdLoginErrorModel(loginOverTime) }
    val mThirdLoginCheckResult: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Created eagerly, unlike the lazy models above, so loginOverTime from the base class must
     * already be set when this initializer runs.
     */
    private val mVolunteerModel = HomeVolunteerModel(loginOverTime)
    val mVolunteerUrl: MutableLiveData<Pair<String, Boolean>> = MutableLiveData()

    //最新版本本地地图配置
    private val mCurrentVersion = "2.3.1"
    //获取加载地图工具
    private val mLocalMapUpdateModel = LocalMapUpdateModel(object : DownloadCallBack {
        override fun onProgress(length: Long, downloaded: Long) {

        }
    })

    //更新用户信息
    fun onResume() {
        // A signed-out user has nothing to refresh.
        if (!UserManager.instance.isLogIn) {
            return
        }

        // Repeated resumes while a refresh is in flight are dropped until onComplete or the
        // throwable callback clears the flag.
        if (isUpdateUserInIng) {
            return
        }
        isUpdateUserInIng = true
        val u = HttpRepository.instance.apiClass.getUserInfo()
        val d = u.transformThreadAndFlatMapLogin(loginOverTime)
            .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                override fun onSuccess(data: ResponseData<UserInfo>) {
                    // A response without data leaves the cached user unchanged.
                    data.data?.let { UserManager.instance.updateUser(it) }
                }

                override fun onError(code: Int, msg: String?) {

                }

                override fun onComplete() {
                    isUpdateUserInIng = false
                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    isUpdateUserInIng = false
                }

            })
        d.addTo(autoDisposable)
    }

    fun downloadUpdate(downloadUrl: String?, versionName: String) {
        // A null or empty URL fails at once with the download-failure toast, without touching
        // isLoading.
        if (downloadUrl.isNullOrEmpty()) {
            logI("下载地址为空，无法进行下载")
            toastResId.value = R.string.failure_download_latest_version
            return
        }
        // A second call during a download only shows the hint and starts nothing.
        if (isLoading) {
            toastResId.value = R.string.force_update_hint
            return
        }
        isLoading = true
        val u = mUpdateModel.downloadApk(downloadUrl, versionName)
        // The model may return no stream; the flag is cleared so a later call can try again.
        if (u==null){
            isLoading = false
            return
        }
        val d = u.subscribe(object : MConsumer<ResponseBody>() {
                override fun onSuccess(data: ResponseBody) {
                    //apk 保存成功
                    SpHelper.instance.saveHasDownloadApk(true)
                }

                override fun onError(code: Int, msg: String?) {
                    toastResId.value = R.string.failure_download_latest_version
                    logE("保存文件失败，$msg")
                }

                override fun onComplete() {
                    isLoading = false
                }

            }, object : ErrorConsumer {
                // The throwable path clears isLoading itself, because it is not shown to also
                // reach onComplete.
                override fun error(t: Throwable) {
                    isLoading = false
                    toastResId.value = R.string.failure_download_latest_version
                    logE("保存文件异常，${t.message}")
                }

            })
        d.addTo(autoDisposable)
    }


    fun checkAppVersion() {

        // Sends the user's mobile number, which is null when no user is stored.
        val d = mUpdateModel.getLatestVersion(UserManager.instance.user?.mobile)
            .subscribe(object : MConsumer<ResponseData<UpdateAppRep>>() {
                override fun onSuccess(data: ResponseData<UpdateAppRep>) {
                    // No version info: nothing to offer on this automatic check.
                    data.data?.let { mAppVersion.value = it }
                }

                override fun onError(code: Int, msg: String?) {
                    logE("获取应用最新版本信息异常，$msg")
                }

                override fun onComplete() {

                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    logE("获取应用最新版本信息失败，${t.message}")
                }

            })
        d.addTo(autoDisposable)
    }

    /**
     * 重要消息
     */
    fun getImportantMsg() {
        // Without a stored user an empty userId is sent; all failures of this request are silently
        // ignored.
        val u = HttpRepository.instance.apiClass
            .getImportantMsg(UserManager.instance.user?.userId ?: "")
            .transformThread()
        val d = u.subscribe(object : MConsumer<ResponseData<Notice>>() {
                override fun onSuccess(data: ResponseData<Notice>) {
                    // No important message: no dialog.
                    data.data?.let { mImportantMsg.value = it }
                }

                override fun onComplete() {

                }

                override fun onError(code: Int, msg: String?) {

                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {

                }

            })
        d.addTo(autoDisposable)
    }

    fun getActivityAd(){
        val u=mAdModel.getActivityAd()
            .transformThread()
        // Failures are only logged; mAdInfo keeps its previous value.
        val d=u.subscribe(object : MConsumer<ResponseData<ArrayList<AdMain>>>(){
                override fun onSuccess(data: ResponseData<ArrayList<AdMain>>) {
                    // No list means no ads to show.
                    data.data?.let { mAdInfo.value = it }
                }

                override fun onError(code: Int, msg: String?) {
                    logE("getActivityAd error, code=$code,msg=$msg")
                }

                override fun onComplete() {

                }

            },object : ErrorConsumer{
                override fun error(t: Throwable) {
                    logE("getActivityAd throwable, t=${t.message}")
                }
            })
        d.addTo(autoDisposable)
    }

    fun checkThirdLoginError(thirdLoginName: String) {
        val u = mThirdLoginModel.checkThirdLoginError(
            when (thirdLoginName) {
                MyApplication.instance.getString(R.string.ali_pay) -> {
                    "alipay"
                }
                MyApplication.instance.getString(R.string.we_chat) -> {
                    "wechat"
                }
                else -> {
                    ""
                }
            }
        )
        val d = u.subscribe(object : MConsumer<ResponseData<Map<String, Boolean>>>() {
                override fun onSuccess(data: ResponseData<Map<String, Boolean>>) {
                    // A missing data map or missing "isMatchMobile" key counts as true, so only an
                    // explicit false from the server reports a mismatch.
                    mThirdLoginCheckResult.value = data.data?.get("isMatchMobile") ?: true
                }

                override fun onError(code: Int, msg: String?) {

                }

            }, object : ErrorConsumer {
                override fun error(t: Throwable) {

                }

            })
        d.addTo(autoDisposable)
    }

    fun getVolunteerCode(baseUrl: String, isVolunteer: Boolean) {
        // The progress dialog is hidden again in onComplete or the throwable callback.
        dialogShow = true
        val d = mVolunteerModel.getVolunteerCode()
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    val code = data.data?.get("access_code")
                    // A success response without an access code is shown as a server error rather
                    // than opening a link.
                    if (code.isNullOrEmpty()) {
                        setToast(-1, R.string.error_server)
                    } else {
                        // The query is appended with '&' when baseUrl already has one, else
                        // started with '?'; for example "page?a=1" becomes
                        // "page?a=1&username=<mobile>&accessCode=<code>", and a missing user gives
                        // an empty username.
                        val url = if (baseUrl.contains("?")) {
                            "$baseUrl&username=${UserManager.instance.user?.mobile ?: ""}&accessCode=$code"
                        } else {
                            "$baseUrl?username=${UserManager.instance.user?.mobile ?: ""}&accessCode=$code"
                        }
                        mVolunteerUrl.value = Pair(url, isVolunteer)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // Shows the server message when present, otherwise the volunteer error string.
                    setToast(code, msg ?: R.string.error_volunteer)
                }

                override fun onComplete() {
                    dialogShow = false
                }

            }, object : ErrorConsumer {

                override fun error(t: Throwable) {
                    dialogShow = false
                    setToast(-1, R.string.error_server)
                }

            })
        d.addTo(autoDisposable)
    }

    //更新本地地图资源入口
    fun checkLocalMapResource() {
        // Old map files are removed first, on their own thread, before the new version is checked.
        clearOldLocalMapResource()
        // Both subscribing and observing on the io scheduler keep the file check and SpHelper
        // writes in onSuccess off the main thread.
        val d = mLocalMapUpdateModel.checkLocalMapResource().subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    val version = data.data?.get("version")
                    // Nothing to do when the server gives no version or the bundled one.
                    if (version.isNullOrEmpty() || version == mCurrentVersion) {
                        return
                    }
                    // Each map version lives in a folder named after the version under the app's
                    // external files directory.
                    val localMapResourcePath = File(MyApplication.instance.getExternalFilesDir(null), version)
                    if (localMapResourcePath.exists()) {
                        val path = SpHelper.instance.getLocalMapPath()
                        // An already stored path is kept; only when none is saved does the
                        // existing folder's cdMetroMap subfolder become the map path.
                        if (path.isNullOrEmpty()) {
                            SpHelper.instance.saveLocalMapPath(localMapResourcePath.absolutePath + "/cdMetroMap")
                        }
                    } else {
                        val downloadUrl = data.data?.get("downloadUrl")
                        if (downloadUrl.isNullOrEmpty()) {
                            return
                        }
                        // The folder is missing, so the version is fetched when a download URL is
                        // given.
                        downloadLocalMapResource(downloadUrl, version)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    logE("checkLocalMapResource failure, code = $code, msg = $msg")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    logE("checkLocalMapResource error, $t")
                }
            })
        d.addTo(autoDisposable)
    }

    //下载本地地图资源
    private fun downloadLocalMapResource(downloadUrl: String, version: String) {
        // The model may return no stream; the safe calls then skip both subscribing and
        // registering with autoDisposable.
        mLocalMapUpdateModel.downloadLocalMapResource(downloadUrl, version)
            ?.subscribe({
                logE("downloadLocalMapResource success")
            }, {
                logE("downloadLocalMapResource, error = $it")
            })
            ?.addTo(autoDisposable)
    }

    private fun clearOldLocalMapResource() {
        val oldPath = SpHelper.instance.getLocalMapPathOld()
        if (oldPath.isNullOrEmpty()) {
            return
        }
        // Runs on a plain thread that autoDisposable does not track; the stored old path is
        // cleared after deletion so the next call returns early.
        thread {
            val old=File(oldPath)
            UnZipUtils.deleteFile(old)
            SpHelper.instance.saveLocalMapPathOld("")
        }
    }

}
