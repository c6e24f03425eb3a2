/*
 * Loads the metro line and station table for a station picker, trying a copy already held in the
 * shared StationPickModel.stationPick first, then a stored JSON copy whose stored version equals
 * the server's version, and the network only after that. getMetroLineVersion is the entry point;
 * it calls getStationList when a fresh table is needed and showLocalData when the version request
 * fails. Every table it loads is written to the shared stationPick and posted to mStationList, so
 * later calls from any instance return it at once. When needSearch is true the table's list is
 * also handed to setSearchStationMap, while getResultByKey posts search results to mSearchList.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.data.StationPick
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.StationPickModel
import com.google.gson.Gson

class StationPickViewModel : BasePageViewModel() {

    private val mModel: StationPickModel = StationPickModel(loginOverTime)

    /**
     * Receives each loaded table, whether it came from memory, local storage or the network.
     */
    val mStationList: MutableLiveData<StationPick> = MutableLiveData()
    var mSearchList: MutableLiveData<ArrayList<StationItem>> = MutableLiveData()

    /**
     * 获取地铁线版本号，如果版本号未更新则取本地，更新之后请求最新的线路表
     */
    fun getMetroLineVersion(needSearch: Boolean, hasReturn: Boolean = true) {

        // A table held in memory skips the dialog and every request, so after one load on a
        // screen, opening it again costs no network call.
        if (StationPickModel.stationPick != null) {
            mStationList.value = StationPickModel.stationPick
            if (needSearch) {
                mModel.setSearchStationMap(StationPickModel.stationPick?.list,
                    autoDisposable, hasReturn)
            }
            return
        }

        // The dialog is shown only on the request path, since the in-memory branch above returns
        // first.
        setDialogShow(true)

        val disposable =
            mModel.getMetroLineVersion()
                .subscribe(object : MConsumer<ResponseData<Map<String, String?>>>() {
                    override fun onSuccess(data: ResponseData<Map<String, String?>>) {
                        // Missing data or a missing key gives an empty string, which is then
                        // compared as is with the stored version.
                        val version: String = data.data?.get("versionStationList") ?: ""
                        // Equal versions, say "12" on the server and "12" stored, mean the stored
                        // table can be used; any other value downloads a new one.
                        if (SpHelper.getInstance().getMetroLineVersion() == version) { //否则需要判断本地地铁线版本号
                            val metroLineStr: String = SpHelper.getInstance().getMetroLine()
                            if (metroLineStr.isEmpty()) { //说明本地没保存地铁表
                                getStationList(needSearch, version, hasReturn)
                            } else { //本地保存了地铁表
                                try {
                                    // A stored string that fails to parse is not fatal: the catch
                                    // below downloads the table again.
                                    val pick = Gson().fromJson(metroLineStr,
                                        StationPick::class.java)
                                    // The shared cache is set before posting, so an observer that
                                    // calls back into this method takes the early return at the
                                    // top.
                                    StationPickModel.stationPick = pick
                                    mStationList.value = pick
                                    if (needSearch) {
                                        mModel.setSearchStationMap(pick?.list,
                                            autoDisposable, hasReturn)
                                    }
                                } catch (e: Exception) {
                                    getStationList(needSearch, version, hasReturn)
                                }
                            }
                        } else { //版本号不同需要从网络去地铁表
                            getStationList(needSearch, version, hasReturn)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        // When the server rejects the version request, the stored table is used
                        // whatever its version, and the server's message is passed on for the
                        // toast in case nothing usable is stored.
                        showLocalData(needSearch, msg, hasReturn)
                        logE("get metro line version error, code = $code, msg = $msg")
                    }

                    override fun onComplete() {
                    }
                },
                    object : ErrorConsumer {
                        override fun error(t: Throwable) {
                            // A throwable has no server message, so a failure here ends in the
                            // default error_station_list text.
                            showLocalData(needSearch, null, hasReturn)
                            logE("get metro line version throwable, $t")
                        }
                    })
        addTo(disposable, autoDisposable)
    }

    /**
     * Shows the stored table with no version check; an empty or unparsable string hides the dialog
     * and shows msg, or error_station_list when msg is null or empty.
     */
    private fun showLocalData(needSearch: Boolean, msg: String?, hasReturn: Boolean) {
        val metroLineStr: String = SpHelper.getInstance().getMetroLine()
        if (metroLineStr.isEmpty()) {
            setDialogShow(false)
            if (msg.isNullOrEmpty()) {
                setToastResId(R.string.error_station_list)
            } else {
                setToastText(msg)
            }
        } else {
            try {
                val pick = Gson().fromJson(metroLineStr,
                    StationPick::class.java)
                StationPickModel.stationPick = pick
                mStationList.value = pick
                if (needSearch) {
                    mModel.setSearchStationMap(pick?.list, autoDisposable, hasReturn)
                }
            } catch (e: Exception) {
                setDialogShow(false)
                if (msg.isNullOrEmpty()) {
                    setToastResId(R.string.error_station_list)
                } else {
                    setToastText(msg)
                }
            }
        }
    }

    /**
     * The model is asked for the table with a null argument, and the version from the version
     * request is kept only so it can be stored with the table.
     */
    private fun getStationList(needSearch: Boolean, version: String, hasReturn: Boolean) {
        // The new version is saved with its table, so a failed table request is asked again at the
        // next version check.
        val disposable = mModel.getStationList(null)
            .subscribe(object :
                MConsumer<ResponseData<StationPick>>() {
                override fun onSuccess(data: ResponseData<StationPick>) {
                    val d = data.data
                    // Null data is stored and posted as null, so the next getMetroLineVersion call
                    // finds no table in memory and asks the server again.
                    StationPickModel.stationPick = d
                    mStationList.value = d
                    if (needSearch) {
                        mModel.setSearchStationMap(d?.list, autoDisposable, hasReturn)
                    }
                    // The table is already shown before storage is attempted, so a serialization
                    // failure only logs and costs the local copy.
                    try {
                        SpHelper.getInstance().saveMetroLine(Gson().toJson(d))
                        // The version is stored after the table, so if saving the table throws,
                        // the old version stays and the next check will not accept the new table.
                        SpHelper.getInstance().saveMetroLineVersion(version)
                    } catch (e: Exception) {
                        logE("get station list gson exception, $e")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    setDialogShow(false)
                    if (msg.isNullOrEmpty()) {
                        setToastResId(R.string.error_station_list)
                    } else {
                        setToastText(msg)
                    }
                    logE("get station list error, code = $code, msg = $msg")
                }

                override fun onComplete() {
                }
            },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        // Throwables always use the default text, unlike onError, which prefers
                        // the server's message.
                        setToastResId(R.string.error_station_list)
                        logE("get station list throwable, $t")
                    }
                })
        addTo(disposable, autoDisposable)
    }

    /**
     * Runs with no dialog, and a failed search only logs, so mSearchList keeps its previous
     * results.
     */
    fun getResultByKey(key: String) {
        val disposable = mModel.getSearchResultList(key)
            .subscribe({
                mSearchList.value = it
            }, {
                logE("get result by key throwable, $it")
            })
        addTo(disposable, autoDisposable)
    }
}
