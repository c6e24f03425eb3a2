/*
 * Backs the about-us screen with three jobs: loading the app configuration list, checking for the
 * latest app version and downloading an update package. Results go out through LiveData
 * (mConfigData, mAppVersion, mDownloadProgress), and user messages go out through toastResId.
 * Every subscription is added to autoDisposable. The version check and the download both go
 * through a lazily built UpdateModel, which reports download progress to mDownloadCallBack.
 * isLoading stops a second download from starting while one is running.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.ConfigData
import valvavik.cocc.cocc_cdids.data.UpdateAppRep
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.http.download.DownloadCallBack
import valvavik.cocc.cocc_cdids.mvvm.model.UpdateModel

import okhttp3.ResponseBody

/**
 *关于我们页面相关接口数据
 */
class AboutUsViewModel : BaseViewModel() {

    /**
     * Set just before a download starts. Cleared on completion, on a thrown error, or when no
     * download stream is returned.
     */
    private var isLoading = false

    val mConfigData = MutableLiveData<ArrayList<ConfigData>>()

    /**
     * lazy delays construction until first use; mDownloadCallBack is declared below and would not
     * yet be initialized if this ran eagerly.
     */
    private val mUpdateModel by lazy {
        UpdateModel(mDownloadCallBack)
    }

    val mDownloadProgress = MutableLiveData<Pair<Long, Long>>()

    private val mDownloadCallBack = object : DownloadCallBack {
        override fun onProgress(total: Long, downloaded: Long) {
            // postValue lets progress be reported from a non-main thread; the pair holds (total,
            // downloaded).
            mDownloadProgress.postValue(Pair(total, downloaded))
            logI("文件长度：$total  已经下载:$downloaded")
        }
    }

    val mAppVersion = MutableLiveData<UpdateAppRep>()

    fun getAppConfig() {
        // With no network, only the network_error toast is shown. Otherwise the config request
        // runs, and only a successful response updates mConfigData; error and failure callbacks do
        // nothing.
        HttpRepository.getInstance().getApiClassWithNetwork(
            { toastResId.value = R.string.network_error },
            { api ->
                val disposable = api.getConfig()
                    .transformThreadAndFlatMapLogin(loginOverTime)
                    .subscribe(object : MConsumer<ResponseData<ArrayList<ConfigData>>>() {
                        override fun onSuccess(data: ResponseData<ArrayList<ConfigData>>) {
                            mConfigData.value = data.data
                        }

                        override fun onError(code: Int, message: String?) {
                        }

                        override fun onComplete() {
                        }
                    }, object : ErrorConsumer {
                        override fun error(t: Throwable) {
                        }
                    })

                disposable.addTo(autoDisposable)
            }
        )

    }

    /**
     * 下载更新版本
     */
    fun downloadUpdate(url: String?, versionName: String) {
        // A null or empty URL is rejected before the busy check, so it never sets isLoading.
        if (url.isNullOrEmpty()) {
            logI("下载地址为空，无法进行下载")
            toastResId.value = R.string.failure_download_latest_version
            return
        }
        // A second call during a running download shows force_update_hint instead of starting
        // another download.
        if (isLoading) {
            toastResId.value = R.string.force_update_hint
            return
        }

        isLoading = true

        val downloadApk = mUpdateModel.downloadApk(url, versionName)

        // With no stream there is nothing to wait for, so the flag is released at once.
        if (downloadApk == null) {
            isLoading = false
        } else {
            val disposable = downloadApk.subscribe(object : MConsumer<ResponseBody>() {
                override fun onComplete() {
                    isLoading = false
                }

                override fun onSuccess(data: ResponseBody) {
                    // Records through SpHelper that an update package was downloaded.
                    SpHelper.getInstance().saveHasDownloadApk(true)
                }

                override fun onError(code: Int, message: String?) {
                    toastResId.value = R.string.failure_download_latest_version
                    logE("保存文件失败，$message")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    isLoading = false
                    toastResId.value = R.string.failure_download_latest_version
                    logE("保存文件异常，${t.message}")
                }
            })

            disposable.addTo(autoDisposable)
        }
    }

    /**
     * 获取版本更新信息
     */
    fun checkAppVersion() {
        // Shows the loading dialog for the request; onComplete and the thrown-error path turn it
        // off again.
        dialogShow = true
        val user = UserManager.getInstance().getUser()
        // With no logged-in user, null is passed as the mobile.
        val disposable = mUpdateModel.getLatestVersion(user?.mobile)
            .subscribe(object : MConsumer<ResponseData<UpdateAppRep>>() {
                override fun onSuccess(data: ResponseData<UpdateAppRep>) {
                    mAppVersion.value = data.data
                }

                override fun onError(code: Int, message: String?) {
                    // A failed lookup publishes null, so observers see that the check ended
                    // without version data.
                    mAppVersion.value = null
                    logE("获取应用最新版本信息异常，$message")
                }

                override fun onComplete() {
                    dialogShow = false
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    dialogShow = false
                    mAppVersion.value = null
                    logE("获取应用最新版本信息失败，${t.message}")
                }
            })
        disposable.addTo(autoDisposable)
    }

}
