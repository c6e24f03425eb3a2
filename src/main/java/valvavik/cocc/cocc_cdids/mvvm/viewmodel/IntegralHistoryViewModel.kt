/*
 * Loads one page of points history from the network and publishes it through mIntegralHistory as a
 * list in which a date header item comes before each run of entries from the same day. The page
 * number and size come from the base class. A load-more call advances curPage first, and both
 * failure paths step it back, so the same page is asked for again next time. mCurTime keeps the
 * last day seen across calls, and the loading dialog is shown and hidden only for a first-page
 * load.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.IntegralHistory
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.isNetWorkIsConnected
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData

class IntegralHistoryViewModel : BasePageViewModel() {
    val mIntegralHistory = MutableLiveData<ArrayList<IntegralHistory>>()
    /**
     * Day string of the most recent header, in yyyy-MM-dd form. It is kept between calls, so a new
     * page whose first entry falls on the same day as the last entry already shown gets no extra
     * header.
     */
    private var mCurTime: String? = null

    /**
     * Without a connection nothing is requested and curPage is left as it was; only a toast is
     * raised.
     */
    fun getIntegralHistory(isLoadMore: Boolean = false) {
        isNetWorkIsConnected().thenNoResult {
            isLoadMore.thenNoResult {
                // Load-more advances the page before the request and rolls it back on
                // failure, so a failed page is requested again on the next call.
                curPage++
            }.elseNoResult {
                dialogShow = true
            }

            HttpRepository.instance.apiClass.getIntegralHistory(curPage, pageSize)
                .transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(object : MConsumer<ResponseData<PageData<IntegralHistory>>>() {
                    override fun onSuccess(data: ResponseData<PageData<IntegralHistory>>) {
                        // A response without data ends here: nothing is published and curPage
                        // keeps its value.
                        val datas = data.data ?: return
                        // Built fresh for each response and assigned whole, so observers receive
                        // only this page, not the pages already loaded.
                        val mutableLIst = arrayListOf<IntegralHistory>()
                        // A date header item is inserted whenever the day changes
                        datas.list?.forEach { integralBean ->
                            val createdTime = integralBean.createdAt.replace("Z", " UTC").formatDate(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS Z",
                                "yyyy-MM-dd"
                            )
                            // createdTime holds only the entry's day. The trailing Z of createdAt
                            // is rewritten to " UTC" so the text fits the input pattern with its
                            // space-separated zone, and comparing these day strings decides when a
                            // header is needed.
                            if (mCurTime == null) {
                                mCurTime = createdTime
                                // A header is an IntegralHistory built with only showTime set,
                                // placed just before the first entry of its day.
                                mutableLIst.add(
                                    IntegralHistory(
                                        showTime = handleTime(mCurTime!!)
                                    )
                                )
                                mutableLIst.add(integralBean)
                            } else {
                                // Example: entries on days A, A, B give header A, entry, entry,
                                // header B, entry.
                                if (mCurTime != createdTime) {
                                    mCurTime = createdTime
                                    mutableLIst.add(
                                        IntegralHistory(
                                            showTime = handleTime(mCurTime!!)
                                        )
                                    )
                                    mutableLIst.add(integralBean)
                                } else {
                                    mutableLIst.add(integralBean)
                                }
                            }
                        }
                        mIntegralHistory.value = mutableLIst
                    }

                    override fun onError(code: Int, msg: String?) {
                        isLoadMore.thenNoResult {
                            // Undoes the advance made for load-more so the failed page is retried;
                            // a first-page load never moved curPage.
                            curPage--
                        }
                        // A null message ends here without a toast.
                        msg ?: return
                        toastText = msg
                    }

                    // Only a first-page load opened the dialog, so only a first-page load closes
                    // it here.
                    override fun onComplete() {
                        (!isLoadMore).thenNoResult {
                            dialogShow = false
                        }
                    }
                }, object : ErrorConsumer {
                    // A transport failure logs the message, then takes the same page rollback and
                    // dialog step as the server-error and completion paths.
                    override fun error(t: Throwable) {
                        t.message.logE()
                        isLoadMore.thenNoResult {
                            curPage--
                        }
                        (!isLoadMore).thenNoResult {
                            dialogShow = false
                        }
                    }
                })
        }.elseNoResult {
            setToastResId(R.string.network_error_retry)
        }
    }

    /**
     * Turns a yyyy-MM-dd day into a year-month-day label. A leading zero is dropped from the month
     * only, so month 03 and day 05 show as 3月05日. The input needs at least three dash-separated
     * parts, or indexing split throws.
     */
    private fun handleTime(mCurTime: String): String {
        val split = mCurTime.split("-")
        val month = split[1]
        val monthV = month.startsWith("0").thenWithReturn { month.substring(1, 2) }.elseWithReturn { month }
        return "${split[0]}年${monthV}月${split[2]}日"
    }
}
