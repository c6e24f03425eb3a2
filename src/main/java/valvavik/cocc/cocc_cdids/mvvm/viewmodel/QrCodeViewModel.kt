/*
 * Builds the rotating metro QR codes shown to the user for two cities: CD codes from seeds stored
 * by ticket type in mQrCodeRepository, and CQ codes from a single seed kept in SpHelper. onResume
 * is the entry point, and it waits until the init block has loaded the stored seeds. It then
 * checks login, certification and CQ metro registration, and generateAllTicketType picks
 * generateQrCode or generateQrCodeCq from the user's payment method status. Each path reuses a
 * valid stored seed or asks the server for one, renders it through mQrCodeGeneratorModel, and sets
 * a delayed timer that repeats the cycle. Results and error screens reach the UI only through
 * LiveData, mostly in mPropertyData.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import android.text.Html
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.CheckStatus
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.CqQrCodeData
import valvavik.cocc.cocc_cdids.data.QrCodeData
import valvavik.cocc.cocc_cdids.data.TicketStatus
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.data.isCurCity
import valvavik.cocc.cocc_cdids.db.repository.QrCodeRepository
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.CheckUnpaidModel
import valvavik.cocc.cocc_cdids.mvvm.model.CqModel
import valvavik.cocc.cocc_cdids.mvvm.model.QrCodeGeneratorModel
import valvavik.cocc.cocc_cdids.mvvm.model.QrCodeModel
import valvavik.cocc.cocc_cdids.mvvm.model.TripStatusModel
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * mQrCodeRepository holds the CD seeds keyed by the ticket type string; seeds are read from it
 * once in init and deleted or updated in it as they expire, fail or are replaced.
 */
class QrCodeViewModel(
        internal val mQrCodeRepository: QrCodeRepository
) : BaseUserInfoViewModel() {

    companion object {
        /**
         * Minimum gap between two accepted manualRefresh calls, in getCurrentTime() units: with
         * the last accepted refresh at 100, a call at 103 gives 3, which is not greater than 3 and
         * is ignored, while a call at 104 goes through.
         */
        const val mManualRefreshInterval = 3L

        //二维码状态异常的类型
        const val BTN_ERROR_TYPE_NORMAL = 0
        /**
         * These values match the literal errorType numbers sent as the third element of
         * showErrorLayout's Triple: showDefaultErrorLayout sends 0, and the payment-status
         * branches and server codes 1405, 1406 and 1407 send 1, 3 and 2; onResume sends 5 when CQ
         * metro registration is missing.
         */
        const val BTN_ERROR_TYPE_NO_DEFAULT_PAYMENT_METHOD = 1
        const val BTN_ERROR_TYPE_NO_OPEN_PAYMENT_METHOD = 2
        const val BTN_ERROR_TYPE_ALL_ACCOUNT_RELEASE = 3
        const val BTN_ERROR_TYPE_NOT_CERTIFIED = 4
        const val BTN_ERROR_TYPE_NOT_CQ_REGISTER = 5
    }

    /**
     * Turns a seed's qrCode and appPrivatekey (plus criterionVersion for CQ) into the code string;
     * both cities render through it and get the result in an Rx subscription.
     */
    private val mQrCodeGeneratorModel = QrCodeGeneratorModel(loginOverTime)
    /**
     * Lazy, so the mLoginOverTime delegate declared on the next line is already initialised when
     * the model is first built; an eager initialiser would run before it in declaration order.
     */
    private val mQrCodeModel by lazy { QrCodeModel(mLoginOverTime) }
    val mLoginOverTime: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Bundle of LiveData the fragment observes: the rendered code, ticket info text, error
     * layouts, payment method and the screenshot flag.
     */
    val mPropertyData = QrCodeViewModelData()
    /**
     * Fallback delay in seconds for startTimer2Refresh when the current seed carries no
     * qrcodeEfficTime.
     */
    private var mRefreshTime = 30L
    /**
     * One day in the units of getCurrentTime(): checkUpdateCodeTime's staleness limit for a seed.
     */
    internal val mOffDays = 86400
    /**
     * 是否需要刷新二维码
     */
    internal var isShouldUpdateQrCode: String? = "refresh"
    /**
     * In-memory copy of the repository seeds, filled by the init block; getQrCodeData searches it,
     * and clearQrCodeData and clearAllQrCodeData remove from it.
     */
    internal var mQrCodeDataList = ArrayList<QrCodeData>()
    /**
     * The CD seed being displayed, picked by generateQrCode. The check and clean methods read it
     * with !!, so they may only run after generateQrCode has set it; switching tickets, expiry and
     * a payment method mismatch set it back to null.
     */
    internal var mQrCodeData: QrCodeData? = null
    /**
     * Card status from the last getAvailableCards answer; cleared when getQrCodeSeedData refuses a
     * request because the ticket type changed meanwhile.
     */
    internal var mCurTicketStatus: TicketStatus? = null
    /** 数据库数据加载完，才能生成二维码 */
    internal var isLoadDataFinish = false
    /**
     * Pending CQ refresh timer from startCqAutoRefreshTask; stopCqAutoRefreshTask disposes it and
     * drops the reference.
     */
    private var mAutoGenerateTask: Disposable? = null

    /** 特种票冲突 */
    val mSpecialTicketConflict = MutableLiveData<Boolean>()


    /** 生成灰码返回的地铁票id ，用于处理灰码结果 */
    val mGrayTicketId: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Counts count-ticket (type 1) renders since the last seed refresh; setQrCode fetches a new
     * seed silently once it reaches the seed's clearQrCodeTime, and a silent success or
     * resetTicketNumState sets it back to 0.
     */
    private var mTicketNumUsedTime = 0
    /**
     * Time of the first render or the last silent refresh for ticket types 0, 2, 4 and 5; 0 means
     * not yet recorded, so the next render records the time instead of comparing against it.
     */
    private var mTicketSpecialLastUpdate = 0L
    /**
     * Offline single-ticket use count and time, loaded from SpHelper in init and written back
     * together through updateOffLineUse; checkTicketSingleAvailable compares the count with the
     * seed's offlineQRcodeTimes.
     */
    internal var mOffLineUserTimes: Int
    internal var mLastOffLineUserTime: Long
    private val mCheckModel = CheckUnpaidModel()
    /**
     * Set only on a successful unpaid-journey check; server and network errors leave the previous
     * value in place.
     */
    val mCheckResult = MutableLiveData<CheckStatus?>()

    /** 卡的可用状态 */
    val mCardAvailable = MutableLiveData<Int?>()
    private val mTripStatusModel = TripStatusModel(loginOverTime)
    /**
     * Whether a trip is in progress, as answered by checkInTrip.
     */
    val mTripStatus = MutableLiveData<Boolean>()
    /**
     * Keeps checkInTrip from starting a second request while one is still open; cleared on
     * completion or on a network error.
     */
    private var isTripChecking = false
    /** 重庆--------------------------------- */
    private var mCqQrCodeData: CqQrCodeData? = null
    /**
     * Compared in generateQrCodeCq against the seed's offlineQRcodeCount, which defaults to 10.
     */
    private var mOfflineGenerateTimes = 0

    /**
     * Lazy so the CQ model is only built once a CQ request is made.
     */
    private val mCqModel by lazy { CqModel(loginOverTime) }

    /**
     * Pending CD refresh timer from startTimer2Refresh; dispose() cancels it and drops the
     * reference.
     */
    private var mTimeDispose: Disposable? = null
    /**
     * Time of the last accepted manual refresh. refreshQrCode sets it to 0, and setQrCode only
     * moves it forward while it is non-zero.
     */
    private var mManualRefreshFirstTime = 0L
    /**
     * Set while getQrCodeSeedData has a request open, so a second call returns at once; every
     * completion and error path clears it.
     */
    private var isGettingQrCodeData = false


    /**
     * The load is asynchronous, and onResume returns early until isLoadDataFinish is true.
     */
    init {
        mQrCodeRepository.getAllQrCodeData().transformThread()
                .subscribe({
                    // Copied into an ArrayList so clear and remove can change the list later.
                    mQrCodeDataList = ArrayList(it.asList())
                    isLoadDataFinish = true
                    // Replays the onResume that was skipped during loading, because
                    // isShouldUpdateQrCode starts as "refresh".
                    updateAfterLoadData()
                }, {
                    // On a failed load the flag is still set so later onResume calls are not
                    // blocked; the list stays empty and seeds come from the server.
                    isLoadDataFinish = true
                })

        // The offline counters are read synchronously so they are set before any single-ticket
        // check can run.
        val sp = SpHelper.getInstance()
        mOffLineUserTimes = sp.getLastOfflineUseCount()
        mLastOffLineUserTime = sp.getLastOfflineUseTime()
    }

    /**
     * 数据库数据异步加载完成后，按需刷新二维码
     */
    internal fun updateAfterLoadData() {
        (!TextUtils.isEmpty(isShouldUpdateQrCode)).thenNoResult {
            // Cleared before onResume so the refresh requested by the flag runs once.
            isShouldUpdateQrCode = null
            onResume()
        }
    }

    /**
     * Only marks that a refresh is wanted; updateAfterLoadData reads the flag and then calls
     * onResume.
     */
    public fun setUpdateQrCodeData() {
        isShouldUpdateQrCode = "refresh"
    }

    /**
     * 清空所有的码种子
     */
    internal fun clearAllQrCodeData() {
        // The current seed is only forgotten when the list had entries; an empty list leaves
        // mQrCodeData as it is, and the repository is never touched here.
        mQrCodeDataList.isNotEmpty().thenNoResult {
            mQrCodeDataList.clear()
            mQrCodeData = null
        }
    }

    /**
     * Removes the first seed whose ticketType equals the number as a string and forgets the
     * current seed; callers delete the repository row themselves.
     */
    private fun clearQrCodeData(ticketType: Int) {
        mQrCodeDataList.isNotEmpty().thenNoResult {
            mQrCodeDataList.firstOrNull { it.ticketType == ticketType.toString() }?.let {
                mQrCodeDataList.remove(it)
            }
            mQrCodeData = null
        }
    }

    /**
     * Type 3 also accepts a seed stored as "00", so a list holding only a "00" seed still gives a
     * single-ticket seed, while type 1 matches only "1". The first match wins, and an empty list
     * gives null.
     */
    private fun getQrCodeData(ticketType: Int): QrCodeData? {
        return mQrCodeDataList.isNotEmpty()
                .thenWithReturn {
                    mQrCodeDataList.firstOrNull {
                        if (ticketType == 3) {
                            ticketType.toString() == it.ticketType || it.ticketType == "00"
                        } else {
                            ticketType.toString() == it.ticketType
                        }
                    }
                }
                .elseWithReturn {
                    null
                }
    }

    private fun generateQrCode() {
        // CD only; CQ codes go through generateQrCodeCq.
        if (!City.CD.isCurCity())
            return

        // The ticket type selected in UserManager decides which stored seed and which request path
        // are used.
        val ticketType = UserManager.instance.ticketType

        /** 优先从码列表中拿对应的码 再判断类型，分别有自己的逻辑*/
        mQrCodeData = getQrCodeData(ticketType)
        "当前码种子 $mQrCodeData".logI("qrcode")
        (mQrCodeData == null).thenNoResult {
            when (ticketType) {
                //先获取可用的卡
                0, 1 -> {
                    // Day and count tickets first ask for an available card, whose answer supplies
                    // the card type, trade number, value and expiry for the seed request.
                    getAvailableCards(ticketType)
                }
                2, 4, 5 -> {
                    // The !! throws when the user, its employees or their cardType is null, so
                    // these types need an employee record.
                    val tradeNo = UserManager.instance.user?.employees?.cardType!!
                    val staffCardNo = UserManager.instance.user?.employees?.staffCardNo
                    // Staff ticket types send the employee card type and staff card number.
                    getQrCodeSeedData(ticketType, tradeNo, null, staffCardNo)
                }
                else -> getQrCodeSeedData(3)
            }
            // A stored seed is checked first (its validity, the payment method it was issued for),
            // then by its ticket's own rules.
        }.elseNoResult(GenerateQrCodeAction(this, ticketType))
    }

    internal fun cleanQrCodeDataAndGetNew(ticketType: Int) {
        "支付方式不一致------------------".logI("qrcode")
        // These values are read before mQrCodeData is set to null below, because the new request
        // for types 2 to 5 reuses them.
        val tradeNo = mQrCodeData!!.ticketSecondType
        val tradeNum = mQrCodeData?.tradeNo
        val staffCardNo = UserManager.instance.user?.employees?.staffCardNo
        // The stored row is deleted so the next lookup after this request does not find the seed
        // with the old payment method.
        mQrCodeRepository.deleteByTicketType(ticketType.toString())
        mQrCodeData = null
        (ticketType == 1 || ticketType == 0).thenNoResult {
            // Day and count tickets start again from the available card check instead of reusing
            // the old card data.
            getAvailableCards(ticketType)
        }.elseNoResult {
            getQrCodeSeedData(ticketType, tradeNo, tradeNum, staffCardNo)
        }
    }

    /**
     * 车票过期，清空码种子
     */
    internal fun showTicketExpireTimeStatus(ticketType: Int) {
        (ticketType == 3).thenNoResult {
            //清空离线使用计数
            mOffLineUserTimes = 0
            mLastOffLineUserTime = 0L
            // Persists the zeroed counters so a restart does not bring back the old offline count.
            SpHelper.getInstance().updateOffLineUse(mLastOffLineUserTime, mOffLineUserTimes)
        }
        ("showTicketExpireTimeStatus ticketType:" + ticketType + " 清空码种子----------").logI("qrcode")
        // Both copies go: the in-memory list entry and the repository row, so the next
        // generateQrCode finds no seed and asks the server.
        clearQrCodeData(ticketType)
        mQrCodeRepository.deleteByTicketType(ticketType.toString())
        showDefaultErrorLayout()
        setToast(-1, R.string.check_time)
    }

    /**
     * Strict comparison: with the default limit of 3, counts 0 to 3 still render a code and a
     * count of 4 expires the seed; the limit comes from the current seed, or 3 when there is none.
     */
    internal fun checkTicketSingleAvailable() {
        (mOffLineUserTimes > (mQrCodeData?.offlineQRcodeTimes ?: 3)).thenNoResult {
            showTicketExpireTimeStatus(3)
        }.elseNoResult {
            generateQrCodeData(3)
        }
    }

    /**
     * 判断有效期，过了有效期的清除
     */
    internal fun checkTicketDayAvailable() {
        (getCurrentTime() > mQrCodeData!!.ticketExpireDate).thenNoResult {
            // The expired day ticket is cleared and the buy-ticket layout shown; otherwise the
            // stored seed is rendered. mQrCodeData must be set before this call.
            showTicketExpireTime(0)
        }.elseNoResult {
            generateQrCodeData(0)
        }
    }

    /**
     * Count tickets are checked only against their expiry date here; the remaining count is shown
     * by setQrCode.
     */
    internal fun checkTicketNumAvailable() {
        (getCurrentTime() > mQrCodeData!!.ticketExpireDate).thenNoResult {
            showTicketExpireTime(1)
        }.elseNoResult {
            generateQrCodeData(1)
        }
    }

    /** 车票过期，清除码种子并提示购票 */
    private fun showTicketExpireTime(ticketType: Int) {
        clearQrCodeData(ticketType)
        mQrCodeRepository.deleteByTicketType(ticketType.toString())
        // 3 is the layout type whose button leads to buying a ticket, the same one
        // getAvailableCards shows for card status 3.
        showNormalErrorType(3, R.drawable.ic_card_error, R.string.buy_ticket_notice, R.string.go_2_buy_ticket)
    }

    /**
     * The current payment method is published with every render. Nothing happens when no seed is
     * set, and ticketType is passed through so setQrCode applies the rules of that ticket.
     */
    internal fun generateQrCodeData(ticketType: Int) {
        mPropertyData.currentPaymentMethod.value = UserManager.instance.user?.currentPayway

        mQrCodeData?.let {
            // Rendering runs through Rx; the subscription is added to autoDisposable so it ends
            // with the view model.
            mQrCodeGeneratorModel.generateQRCode(it.qrCode, it.appPrivatekey)
                    .subscribe({ qrCode ->
                        setQrCode(qrCode, ticketType)
                    }, {
                        noScreenShots()
                        setToast(-1, R.string.error_generate_code)
                        showDefaultErrorLayout()
                    })
                    .addTo(autoDisposable)
        }
    }

    /**
     * Sets canScreenShot to the argument: true by default on errors and on pause, false only while
     * a code is on screen.
     */
    internal fun noScreenShots(canScreenShot: Boolean = true) {
        mPropertyData.canScreenShot.value = canScreenShot
    }

    /** 重置特种票码种子的更新时间 */
    fun resetTicketUpdateTime() {
        // The next render of a type 0, 2, 4 or 5 code then records a new start time instead of
        // comparing against the old one.
        mTicketSpecialLastUpdate = 0L
    }

    /**
     * The old timer is disposed before the new one starts, so only one CD refresh is pending; the
     * timer is started before the per-ticket checks run.
     */
    private fun setQrCode(qrCode: String, ticketType: Int) {
        setDialogShow(false)
        noScreenShots(false)
        dispose()
        startTimer2Refresh()
        mPropertyData.qrCodeData.value = qrCode to ticketType
        // A zero value left by refreshQrCode stays zero, so the manualRefresh throttle only
        // follows manual refreshes.
        if (mManualRefreshFirstTime != 0L) {
            mManualRefreshFirstTime = getCurrentTime()
        }
        when (ticketType) {
            0, 2, 4, 5 -> {
                mQrCodeData?.let {
                    if (ticketType == 0) {
                        showTicketDayInfo(it.ticketName, it.ticketExpireDate.formatDate("yyyy.MM.dd HH:mm"))
                    }

                    val currentTime = it.getCurrentTime()
                    // Worked case: clearQrCodeTime 24 gives a limit of 86400; with the start
                    // recorded at 1000, a render at 87401 differs by 86401 and fetches a new seed
                    // silently, while the current code stays on screen.
                    if (mTicketSpecialLastUpdate == 0L) {
                        mTicketSpecialLastUpdate = currentTime
                    } else if (currentTime - mTicketSpecialLastUpdate > it.clearQrCodeTime * 3600) { /** 判断生成码的当前时间，与码种子的更新时间做比较 */
                        // Day tickets resend the seed's own card type, while staff tickets resend
                        // the employee card type, or an empty string when it is missing.
                        val tradeNo = if (ticketType == 0) it.ticketSecondType else UserManager.instance.user?.employees?.cardType ?: ""
                        val tradeNum = it.tradeNo
                        val staffNo = if (ticketType == 0) null else UserManager.instance.user?.employees?.staffCardNo
                        getQrCodeDataSilent(ticketType, tradeNo, tradeNum, staffNo)
                    }
                }
            }
            // Worked case with clearQrCodeTime 5: renders one to five raise the counter from 0 to
            // 5, and the sixth render finds 5 >= 5 and fetches silently without counting.
            1 -> mQrCodeData?.let {
                showTicketNum(it.ticketName, it.remain, it.totalNumberOfTimes)
                (mTicketNumUsedTime >= it.clearQrCodeTime).thenNoResult {
                    getQrCodeDataSilent(1, it.ticketSecondType, it.tradeNo)
                }.elseNoResult {
                    mTicketNumUsedTime++
                }
            }
            3 -> {
                // Both single-ticket checks run on io workers, so their effects arrive after the
                // code has been published.
                checkOffLineUse()
                checkUpdateCodeTime()
            }
        }
    }


    /** 日票用时间显示 */
    private fun showTicketDayInfo(ticketName: String?, ticketEndTime: String?) {
        // A missing name falls back to a default, and a missing end time leaves the second line
        // empty; the time is placed into an HTML string resource and parsed for display.
        mPropertyData.showTicketInfo.value = (ticketName ?: "地铁日票") to (if (ticketEndTime.isNullOrEmpty()) "" else Html.fromHtml(MyApplication.instance.getString(R.string.ticket_expire_time, ticketEndTime)))
    }

    private fun showTicketNum(ticketName: String?, surplusNum: Int, totalNum: Int) {

        "显示次票信息：$ticketName  剩余次数:$surplusNum   总次数:$totalNum".logI("qrcode")
        // The pair -1, -1 clears the count line, as the 1407 error path does before showing its
        // bind prompt.
        mPropertyData.showTicketInfo.value = (ticketName ?: "地铁次票") to (if (surplusNum == -1 && totalNum == -1) "" else Html.fromHtml(MyApplication.instance.getString(R.string.ticket_num_remaining_times, surplusNum.toString(), totalNum.toString())))
    }

    /**
     * The seed's qrcodeEfficTime wins over the default: 60 gives a new code after 60 seconds, and
     * no seed gives mRefreshTime. The timer is not in autoDisposable; dispose() is the only way to
     * cancel it, and errors are ignored.
     */
    private fun startTimer2Refresh(refreshTime: Long = mRefreshTime) {
        if (!City.CD.isCurCity()) return
        val time = mQrCodeData?.qrcodeEfficTime?.toLong() ?: refreshTime
        mTimeDispose = Observable.just(1).delay(time, TimeUnit.SECONDS)
                .transformThread()
                .subscribe({
                    // The reference is released first so generateQrCode and setQrCode can start a
                    // fresh timer.
                    dispose()
                    generateQrCode()
                }, { })
    }

    /**
     * Safe to call repeatedly: it disposes only a live timer and always clears the reference.
     */
    private fun dispose() {
        mTimeDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        mTimeDispose = null
    }


    /**
     * Layout types used here: -1 for login, 3 for buying a ticket, 4 and 5 for gray codes, and 6
     * to 8 for the server codes 1419, 1403 and 1420.
     */
    internal fun showNormalErrorType(type: Int, icon: Int, title: Int, button: Int) {
        mPropertyData.showNormalErrorLayout.value = NormalError(type, icon, title, button)
    }

    /**
     * Both cities' timers stop, so no code is regenerated while paused; onResume starts the flow
     * again.
     */
    fun onPause() {
        noScreenShots()
        dispose()
        stopCqAutoRefreshTask()
    }

    fun onResume() {
        "QrCodeViewModel onResume-----".logI("qrcode")
        // Calls made during the initial load are replayed by updateAfterLoadData.
        if (!isLoadDataFinish) return //数据库数据没加载完不处理

        // The checks run in order and each failure returns, so generateAllTicketType only runs for
        // a logged-in, certified user who is registered in CQ when CQ is active.
        if (!UserManager.instance.isLogIn) {
            noScreenShots()
            showNormalErrorType(-1, R.drawable.ic_not_login, R.string.use_after_login, R.string.login_now)
            return
        }
        // Only CD shows the open-payment layout here; in CQ this step just turns screenshots back
        // on and returns.
        if (UserManager.instance.user?.isCertified != true) {
            noScreenShots()
            if (City.CD.isCurCity()) {
                mPropertyData.showOpenPaymentLayout.value = (true)
            }
            return
        }
        // 重庆未注册地铁
        if (City.CQ.isCurCity()) {
            if (UserManager.instance.user?.isRegisterCqMetro != true) {
                showErrorLayout(R.string.metro_cq_register, R.string.go_to_register, 5)
                return
            }
        }

        // With no user object set, nothing is generated and no layout changes.
        UserManager.instance.user?.let {
            generateAllTicketType(it)
            if (QrCodeFragment.mCurCity == City.CD) {
                mPropertyData.currentPaymentMethod.value = (it.currentPayway)
            }
        }
    }

    /**
     * CQ reads the payment method and both payment statuses from cqMetro, and CD reads them from
     * the user itself. Status 1 on the selected method lets a code be generated; otherwise the
     * other method's status picks the error.
     */
    private fun generateAllTicketType(info: UserInfo) {

        /** 重庆从 cqMetro 中取支付方式与免密支付状态 */
        val payType: String?
        val alipayPaymentStatus: Int?
        val wechatPaymentStatus: Int?

        if (QrCodeFragment.mCurCity == City.CQ) {
            payType = info.cqMetro?.getMapCDCurrentPayWay()
            wechatPaymentStatus = info.cqMetro?.wechatFreePaymentStatus
            alipayPaymentStatus = info.cqMetro?.alipayFreePaymentStatus
        } else {
            payType = info.currentPayway
            wechatPaymentStatus = info.wechatFreePaymentStatus
            alipayPaymentStatus = info.alipayFreePaymentStatus
        }

        // Worked case: payType "02" with wechat 0 and alipay 2 skips the generate branch and shows
        // error type 3, account released. A payType other than "01" or "02", including null, falls
        // through to the checks below.
        when (payType) {
            "01" -> {
                when {
                    alipayPaymentStatus == 1 -> {
                        if (QrCodeFragment.mCurCity == City.CQ) {
                            generateQrCodeCq()
                        } else {
                            generateQrCode()
                        }
                        return
                    }
                    //未开通
                    wechatPaymentStatus == 0 -> {
                        showErrorLayout(R.string.open_payment_method_notice, R.string.go_bind, 2)
                        return
                    }
                    //账户已注销
                    wechatPaymentStatus == 2 -> {
                        showErrorLayout(R.string.error_account_release_title, -1, 3)
                        return
                    }
                    else -> {
                        showErrorLayout(R.string.no_default_payment_method_notice, R.string.change_now, 1)
                        return
                    }
                }
            }
            "02" -> {
                when {
                    wechatPaymentStatus == 1 -> {
                        if (QrCodeFragment.mCurCity == City.CQ) {
                            generateQrCodeCq()
                        } else {
                            generateQrCode()
                        }
                        return
                    }
                    //未开通
                    alipayPaymentStatus == 0 -> {
                        showErrorLayout(R.string.open_payment_method_notice, R.string.go_bind, 2)
                        return
                    }
                    //账户已注销
                    alipayPaymentStatus == 2 -> {
                        showErrorLayout(R.string.error_account_release_title, -1, 3)
                        return
                    }
                    else -> {
                        showErrorLayout(R.string.no_default_payment_method_notice, R.string.change_now, 1)
                        return
                    }
                }
            }
        }

        // With no usable payment method, any status of 2 leads to the bind prompt; otherwise the
        // stored CD seeds are deleted from the repository and the open-payment layout is shown.
        if (alipayPaymentStatus == 2 || wechatPaymentStatus == 2) {
            showErrorLayout(R.string.open_payment_method_notice, R.string.go_bind, 2)
        } else {
            mQrCodeRepository.deleteAll()
            mPropertyData.showOpenPaymentLayout.value = (true)
        }
    }

    /**
     * Called after the fragment has stored the new ticket type in UserManager. The running timer
     * of the old type is stopped; refreshNow shows the new type's code at once, otherwise the next
     * onResume does it.
     */
    fun switchTicket(ticketType: Int, refreshNow: Boolean) {
        "切换票种:$ticketType".logI("qrcode")
        dispose()
        // Forgetting the current seed makes generateQrCode look up the seed of the new ticket
        // type.
        mQrCodeData = null
        if (refreshNow) {
            onResume()
        }
    }

    fun refreshQrCode() {
        // Zero lets the next manualRefresh through at once and keeps setQrCode from moving the
        // throttle time forward.
        mManualRefreshFirstTime = 0L
        dispose()
        // Both timers are cancelled first, so the new render starts the only pending timer.
        stopCqAutoRefreshTask()

        if (QrCodeFragment.mCurCity == City.CQ) {
            generateQrCodeCq()
        } else {
            generateQrCode()
        }
    }

    fun manualRefresh() {
        val currentTime = getCurrentTime()
        // Throttled by mManualRefreshInterval; a rejected call changes nothing.
        if (currentTime - mManualRefreshFirstTime > mManualRefreshInterval) {
            mManualRefreshFirstTime = currentTime
            dispose()
            stopCqAutoRefreshTask()
            if (QrCodeFragment.mCurCity == City.CQ) {
                generateQrCodeCq()
            } else {
                generateQrCode()
            }
        }
    }


    /**
     * cardType is always present, empty when unknown (a form field map takes no null values).
     * Empty tradeNo and staff numbers are left out, and only non-null optional numbers are sent.
     */
    private fun createGetQrCodeParam(ticketId: String?, randomTicketNum: String?, staffCardNo: String?, initTotalNum: Int? = null, currentTime: Long? = null): MutableMap<String, String> {
        // Example: ticketId null, randomTicketNum "", staffCardNo "123" and initTotalNum 10 give
        // cardType "", idCardNumber "123" and cardValue "10", with no tradeNo or validityTime
        // entry.
        return mutableMapOf("cardType" to (ticketId ?: "")).apply {
            (!TextUtils.isEmpty(randomTicketNum)).thenNoResult {
                this.put("tradeNo", randomTicketNum!!)
            }
            (!TextUtils.isEmpty(staffCardNo)).thenNoResult {
                this.put("idCardNumber", staffCardNo!!)
            }
            initTotalNum?.let { put("cardValue", it.toString()) }
            currentTime?.let { put("validityTime", it.toString()) }
        }
    }


    /**
     * The defaults describe a single-ticket request with card type "00".
     */
    private fun getQrCodeSeedData(ticketType: Int = 3, ticketId: String? = "00", randomTicketNum: String? = null, staffCardNo: String? = null, initTotalNum: Int? = null, currentTime: Long? = null) {
        if (isGettingQrCodeData) return

        // A day or count ticket request is sent only while that type is still selected in
        // UserManager; for example, a type 1 answer arriving after a switch to type 3 falls to the
        // else branch, which shows the default error.
        if (!((ticketType == 1 || ticketType == 0) && ticketType != UserManager.instance.ticketType)) {
            isGettingQrCodeData = true
            setDialogShowWithMsg(true, R.string.generating_qr_code)
            // Handed to getQrCode together with the two observers; it releases the in-flight flag
            // and shows a network error.
            val errorConsumer: () -> Unit = {
                isGettingQrCodeData = false
                showDefaultErrorLayout()
                setToast(-1, R.string.network_error)
                setDialogShow(false)
            }
            val observer = object : MConsumer<ResponseData<QrCodeData>>() {
                override fun onComplete() {
                    // The in-flight flag and dialog are cleared here; the success path stores the
                    // seed but does not render it.
                    isGettingQrCodeData = false
                    setDialogShow(false)
                }

                override fun onSuccess(data: ResponseData<QrCodeData>) {

                    // Ticket type, card type and trade number are passed on so the stored seed can
                    // be tagged for later lookups.
                    updateNativeQrCodeData(data, ticketType, ticketId, randomTicketNum)
                }

                override fun onError(code: Int, msg: String?) {
                    // The toast appears only while MainActivity.showIndex is 2, and never for
                    // 1403, 1419 and 1420, which get their own full-screen layouts below.
                    if (MainActivity.showIndex == 2 && code != 1403 && code != 1419 && code != 1420) {
                        setToast(code, msg ?: R.string.error_generate_code)
                    }
                    when (code) {
                        1403 -> {
                            showNormalErrorType(7, R.drawable.qr_code_black_fee, R.string.error_black_fee, R.string.handle_question)
                        }
                        1419 -> {
                            showNormalErrorType(6, R.drawable.qr_code_black_repair, R.string.error_black_repair, R.string.handle_question)
                        }
                        1420 -> {
                            showNormalErrorType(8, R.drawable.qr_code_black_mix, R.string.error_black_mix, R.string.handle_question)
                        }
                        1405 -> {
                            showErrorLayout(R.string.no_default_payment_method_notice, R.string.change_now, 1)
                        }
                        1406 -> {
                            showErrorLayout(R.string.error_account_release_title, -1, 3)
                        }
                        1407 -> {
                            showTicketNum(null, -1, -1)
                            showErrorLayout(R.string.open_payment_method_notice, R.string.go_bind, 2)
                        }
                        1408 -> {
                            // Codes 1408 and 1409 reset the count and day ticket state; each
                            // deletes the stored seed only when the request was for that ticket
                            // type.
                            resetTicketNumState(ticketType)
                        }
                        1409 -> {
                            resetTicketDay(ticketType)
                        }
                        1416 -> mSpecialTicketConflict.value = (true)
                        else -> {
                            showDefaultErrorLayout()
                        }
                    }
                }

                override fun onGray(data: ResponseData<QrCodeData>) {
                    // handleStatus 2 shows type 5 with a refresh button; any other status shows
                    // type 4 and publishes the ticket id so the fragment can handle the gray code.
                    val isVirtual = data.data?.handleStatus == 2
                    if (!isVirtual) {
                        mGrayTicketId.value = data.data?.ticketId
                    }
                    showNormalErrorType(if (isVirtual) 5 else 4, if (isVirtual) R.drawable.qr_code_gray_ing else R.drawable.qr_code_gray, if (isVirtual) R.string.error_gray_ing else R.string.error_gray, if (isVirtual) R.string.refresh else R.string.handle_gray)
                }
            }
            val errorObserver = object : ErrorConsumer {
                override fun error(t: Throwable) {
                    // Network failures release the flag and dialog here, because onComplete may
                    // not run on this path.
                    isGettingQrCodeData = false
                    setDialogShow(false)
                    showDefaultErrorLayout()
                    if (MainActivity.showIndex == 2) {
                        setToast(-1, R.string.error_generate_code)
                    }
                }
            }
            mQrCodeModel.getQrCode(errorConsumer, createGetQrCodeParam(ticketId, randomTicketNum, staffCardNo, initTotalNum, currentTime), observer, errorObserver)
        } else {
            // A refused request drops the stale card status and shows the default error with its
            // refresh button.
            mCurTicketStatus = null
            showDefaultErrorLayout()
        }
    }


    /** 日票 重置码种子的状态 */
    internal fun resetTicketDay(ticketType: Int) {
        // Worked case: code 1409 on a type 2 request restarts the age clock and shows the error,
        // but deletes no seed, since the deletion only applies to type 0.
        mTicketSpecialLastUpdate = 0L
        (ticketType == 0).thenNoResult {
            mQrCodeRepository.deleteByTicketType(ticketType.toString())
        }
        showDefaultErrorLayout()
    }

    /** 次票 重置码种子的状态 */
    internal fun resetTicketNumState(ticketType: Int) {
        // The render counter is reset for any type; the seed is deleted only for type 1.
        mTicketNumUsedTime = 0
        (ticketType == 1).thenNoResult {
            mQrCodeRepository.deleteByTicketType(ticketType.toString())
        }
        showDefaultErrorLayout()
    }

    /**
     * True while a getQrCodeDataSilent request is open.
     */
    internal var isGetCodeSilentIng = false
    internal var isGetCodeSilentSu = false
    internal var hasUpdateOffLineUseStatus = false

    /**
     * Unlike getQrCodeSeedData there is no dialog, no in-flight guard and no toast; the displayed
     * code stays until a failure removes the seed.
     */
    internal fun getQrCodeDataSilent(ticketType: Int = 3, ticketId: String? = "00", randomTicketNum: String? = null, staffCardNo: String? = null) {
        "后台拉取码种子---------------------------".logI("qrcode")
        isGetCodeSilentIng = true
        val errorConsumer: () -> Unit = {
            isGetCodeSilentIng = false
            deleteExceptSingleTicket(ticketType)
        }
        val observer = object : MConsumer<ResponseData<QrCodeData>>() {
            override fun onComplete() {
                isGetCodeSilentIng = false
            }

            override fun onSuccess(data: ResponseData<QrCodeData>) {
                // isSilent true makes updateNativeQrCodeData reset the counter or age clock
                // instead of flagging a refresh.
                updateNativeQrCodeData(data, ticketType, ticketId, randomTicketNum, true)
            }

            override fun onError(code: Int, msg: String?) {
                deleteExceptSingleTicket(ticketType)
            }
        }
        val errorObserver = object : ErrorConsumer {
            override fun error(t: Throwable) {
                isGetCodeSilentIng = false
                deleteExceptSingleTicket(ticketType)
            }
        }
        mQrCodeModel.getQrCode(errorConsumer, createGetQrCodeParam(ticketId, randomTicketNum, staffCardNo), observer, errorObserver)
    }

    /** 类型不为3时，删除该类型的码种子并显示错误 */
    internal fun deleteExceptSingleTicket(ticketType: Int) {
        (ticketType != 3).thenNoResult {
            mQrCodeRepository.deleteByTicketType(ticketType.toString())
            showDefaultErrorLayout()
        }
    }

    /**
     * Status 1 leads to a seed request with the card's type, trade number, value and expiry;
     * status 3 shows the buy-ticket layout. Any other status only hides the dialog on completion.
     */
    private fun getAvailableCards(ticketType: Int) {
        setDialogShowWithMsg(true, R.string.generating_qr_code)
        mQrCodeModel.getAvailableCards(
                {
                    showDefaultErrorLayout()
                    setToast(-1, R.string.network_error)
                    setDialogShow(false)
                },
                ticketType,
                object : MConsumer<ResponseData<TicketStatus>>() {
                    override fun onComplete() {
                        setDialogShow(false)
                    }

                    override fun onSuccess(data: ResponseData<TicketStatus>) {
                        mCurTicketStatus = data.data
                        when (data.data?.status) {
                            1 -> {
                                mCurTicketStatus?.let {
                                    getQrCodeSeedData(ticketType, it.cardType, it.tradeNo, null, it.value, it.expireTime)
                                }
                            }
                            3 -> {
                                showNormalErrorType(3, R.drawable.ic_card_error, R.string.buy_ticket_notice, R.string.go_2_buy_ticket)
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        showDefaultErrorLayout()
                        // The server message is shown as given, when there is one.
                        msg?.let { setToastText(it) }
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        showDefaultErrorLayout()
                    }
                })
    }

    internal fun showDefaultErrorLayout() {
        // errorType 0, with a refresh button.
        showErrorLayout(R.string.error_qr_code, R.string.refresh, 0)
    }

    private fun showErrorLayout(errorStr: Int, btnStr: Int, errorType: Int) {
        mPropertyData.showErrorLayout.value = Triple(errorStr, btnStr, errorType)
    }

    /**
     * Fetches the user again, then reruns onResume, so the new payment method goes through every
     * check before a code is generated.
     */
    private fun getOnLineUserInfo() {
        setDialogShowWithMsg(true, R.string.generating_qr_code)
        HttpRepository.getInstance().apiClass.getUserInfo()
                .transformThreadAndFlatMapLogin(loginOverTime)
                .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                    override fun onComplete() {
                        setDialogShow(false)
                    }

                    override fun onSuccess(data: ResponseData<UserInfo>) {
                        data.data?.let {
                            UserManager.instance.updateUser(it)
                            onResume()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        setToast(-1, R.string.error_generate_code)
                        showDefaultErrorLayout()
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        setToast(-1, R.string.error_generate_code)
                        showDefaultErrorLayout()
                    }
                })
                .addTo(autoDisposable)
    }

    /**
     * A seed whose payment method differs from the user's wipes the repository and reloads the
     * user; a matching seed is tagged with the ticket type string, card type and trade number. It
     * is then written to the repository either way.
     */
    internal fun updateNativeQrCodeData(data: ResponseData<QrCodeData>, ticketType: Int, ticketId: String? = "00", randomTicketNum: String? = null, isSilent: Boolean = false) {
        "更新码种子:ticketype:$ticketType   mCurTicketStatus=${mCurTicketStatus}   mQrCodeData=$mQrCodeData".logI("qrcode")
        val currentTime = getCurrentTime()
        data.data?.let {
            (it.currentPayway != UserManager.instance.user?.currentPayway).thenNoResult {
                mQrCodeRepository.deleteAll()
                getOnLineUserInfo()
            }.elseNoResult {
                it.ticketType = ticketType.toString()
                it.ticketSecondType = ticketId ?: ""
                it.tradeNo = randomTicketNum
            }
            // Worked case: a silent type 2 refresh records the current time as the new age start,
            // a silent type 1 refresh zeroes the render counter, and a silent type 3 refresh
            // changes neither.
            if (!isSilent) {
                isShouldUpdateQrCode = "refresh"
            } else if (ticketType == 1) {
                mTicketNumUsedTime = 0
            } else if (ticketType != 3) {
                mTicketSpecialLastUpdate = currentTime
            }
            mQrCodeRepository.updateQrCodeDate(it)
        }
    }

    /** 检查乘客未支付的行程 */
    fun checkUnpaidJourney() {
        // Only a successful answer is published, and an answer without data posts null; errors are
        // ignored.
        mCheckModel.checkUnpaidJourney()
                .subscribe(object : MConsumer<ResponseData<CheckStatus>>() {
                    override fun onSuccess(data: ResponseData<CheckStatus>) {
                        mCheckResult.value = (data.data)
                    }

                    override fun onComplete() {
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                    }
                })
                .addTo(autoDisposable)
    }

    /**
     * No dialog is shown; any failure posts null, so observers cannot tell a failure from a
     * missing status.
     */
    fun getAvailableCardsSilent(ticketType: Int) {
        mQrCodeModel.getAvailableCards(
                {
                    mCardAvailable.value = null
                },
                ticketType,
                object : MConsumer<ResponseData<TicketStatus>>() {
                    override fun onSuccess(data: ResponseData<TicketStatus>) {
                        mCardAvailable.value = (data.data?.status)
                    }

                    override fun onError(code: Int, msg: String?) {
                        mCardAvailable.value = null
                    }
                },
                object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        mCardAvailable.value = null
                    }
                })
    }

    fun checkInTrip() {
        if (isTripChecking) return
        isTripChecking = true
        setDialogShowWithMsg(true, R.string.loading)
        mTripStatusModel.checkInTrip()
                .subscribe(object : MConsumer<ResponseData<Map<String, Boolean>>>() {
                    override fun onComplete() {
                        isTripChecking = false
                        setDialogShow(false)
                    }

                    override fun onSuccess(data: ResponseData<Map<String, Boolean>>) {
                        // A missing body or missing key counts as in a trip.
                        val result = data.data?.get("isTriping") ?: true
                        mTripStatus.value = result
                    }

                    override fun onError(code: Int, msg: String?) {
                        msg?.let { setToastText(it) }
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        isTripChecking = false
                        setToast(-1, R.string.network_error_retry)
                        setDialogShow(false)
                    }
                })
                .addTo(autoDisposable)
    }

    fun deleteQrCodeSeed(ticketType: Int) {
        // Only the repository row is deleted; the in-memory list and mQrCodeData are not changed.
        mQrCodeRepository.deleteByTicketType(ticketType.toString())
    }

    // ----------------------------------------------------------------------------------重庆


    fun getRegisterTextCq(isLoading: Boolean = true) {
        // The dialog is shown in every case; the registration text goes to mCqRegisterText, and a
        // failure shows a toast.
        setDialogShow(true)
        mCqModel.getRegisterTextCq()
                .subscribe({
                    setDialogShow(false)
                    mCqRegisterText.value = (it)
                }, {
                    setDialogShow(false)
                    setToastResId(R.string.metro_cq_register_error)
                })
                .addTo(autoDisposable)
    }

    val mCqRegisterText = MutableLiveData<String>()
    /**
     * Holds the rendered CQ code and the payment method of the seed it came from.
     */
    val mCqQrCodeInfo = MutableLiveData<Pair<String?, String?>>()
    /**
     * On success the updated user is stored and onResume runs again, which now passes the CQ
     * registration check once the user is marked as registered.
     */
    fun registerOpenCq() {
        setDialogShowWithMsg(true, R.string.metro_cq_register_ing)
        mCqModel.registerOpenCq()
                .subscribe(object : MConsumer<ResponseData<UserInfo>>() {
                    override fun onSuccess(data: ResponseData<UserInfo>) {
                        data.data?.let {
                            UserManager.instance.updateUser(it)
                            onResume()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        setToast(code, msg ?: R.string.metro_cq_register_error)
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        setToast(-1, R.string.metro_cq_register_error)
                    }
                })
                .addTo(autoDisposable)
    }

    // ------------------------------------------------重庆码开始
    private fun generateQrCodeCq(qrCodeData: CqQrCodeData? = mCqQrCodeData) {
        if (!City.CQ.isCurCity()) return
        // Seed source order: the argument, which defaults to the in-memory seed, and then the seed
        // saved in SpHelper; when both are null a new seed is requested.
        mCqQrCodeData = qrCodeData ?: SpHelper.getInstance().getCqQrCodeData()
        (mCqQrCodeData == null).thenNoResult {
            getQrCodeSeedDataCq()
        }.elseNoResult {
            val currentTime = getCurrentTime()
            // Worked case: with paymentAccountsEffectime 5000, a current time of 4999 and 0
            // offline uses against the default 10, a code can be generated; a missing effect time
            // counts as 0, so such a seed is cleared.
            val canGenerate = currentTime <= (mCqQrCodeData?.paymentAccountsEffectime ?: 0L) && mOfflineGenerateTimes <= (mCqQrCodeData?.offlineQRcodeCount ?: 10)
            if (canGenerate) {

                /** 重庆 提前判断当前支付方式与二维码种子是否一致 */
                val curWay = UserManager.instance.user?.cqMetro?.currentPayway
                (curWay != mCqQrCodeData?.currentPayway).thenNoResult {
                    clearCqQrCodeData()
                    getQrCodeSeedDataCq()
                }.elseNoResult {
                    generateQrCodeDataCq()
                }
            } else {
                // An expired seed is removed from both stores, so the next refresh goes to the
                // server.
                clearCqQrCodeData()
                showDefaultErrorLayout()
            }
        }
    }

    /**
     * A seed with a matching payment method is kept in memory and in SpHelper before rendering; a
     * mismatch reloads the user info and keeps nothing. A reply without data only hides the dialog
     * on completion.
     */
    private fun getQrCodeSeedDataCq() {
        setDialogShowWithMsg(true, R.string.generating_qr_code)
        mCqModel.getQrCodeSeedDataCq()
                .subscribe(object : MConsumer<ResponseData<CqQrCodeData>>() {
                    override fun onSuccess(data: ResponseData<CqQrCodeData>) {
                        data.data?.let {
                            val curWay = UserManager.instance.user?.cqMetro?.currentPayway

                            (it.currentPayway != curWay).thenNoResult {
                                getOnLineUserInfo()
                            }.elseNoResult {
                                mCqQrCodeData = it
                                SpHelper.getInstance().saveCqQrCodeData(it)
                                generateQrCodeDataCq()
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (MainActivity.showIndex == 2) {
                            setToast(code, msg ?: R.string.error_generate_code)
                        }
                        showDefaultErrorLayout()
                    }

                    override fun onComplete() {
                        setDialogShow(false)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        setDialogShow(false)
                        showDefaultErrorLayout()

                        if (MainActivity.showIndex == 2) {
                            setToast(-1, R.string.error_generate_code)
                        }
                    }
                })
                .addTo(autoDisposable)
    }


    private fun clearCqQrCodeData() {
        // Both copies are cleared, so generateQrCodeCq cannot fall back to the saved seed.
        SpHelper.getInstance().saveCqQrCodeData(null)
        mCqQrCodeData = null
    }

    private fun generateQrCodeDataCq() {
        mCqQrCodeData?.let {
            // The CQ render also passes criterionVersion; success publishes the code with the
            // seed's payment method and starts the next timer.
            mQrCodeGeneratorModel.generateQRCode(it.qrCode, it.appPrivatekey, it.criterionVersion)
                    .subscribe({ qrCode ->
                        setDialogShow(false)
                        noScreenShots(false)
                        mCqQrCodeInfo.value = qrCode to it.currentPayway
                        startCqAutoRefreshTask()
                    }, {
                        noScreenShots()
                        setToast(-1, R.string.error_generate_code)
                        showDefaultErrorLayout()
                    })
                    .addTo(autoDisposable)
        }
    }


    internal fun startCqAutoRefreshTask() {
        if (!City.CQ.isCurCity()) return
        // Delay from the seed's qrcodeEfficTime, or 30 seconds without one; for example, 45 gives
        // a new code after 45 seconds. Each run calls generateQrCodeCq again, which rechecks
        // expiry and payment method.
        val t = mCqQrCodeData?.qrcodeEfficTime?.toLong() ?: 30L
        mAutoGenerateTask =
                Observable.just(1).delay(t, TimeUnit.SECONDS)
                        .transformThread()
                        .subscribe({
                            generateQrCodeCq()
                        }, {
                            showDefaultErrorLayout()
                        })
    }

    private fun stopCqAutoRefreshTask() {
        // Disposes any live task, then drops the reference; with no task set, the call only clears
        // the field.
        if (mAutoGenerateTask == null || !mAutoGenerateTask!!.isDisposed) {
            mAutoGenerateTask?.dispose()
        }
        mAutoGenerateTask = null
    }

    private fun checkOffLineUse() {
        // The counter and SpHelper are updated off the main thread: reset while online, counted
        // once a day while offline. The worker disposes itself after its single run.
        val worker = Schedulers.io().createWorker()
        worker.schedule(CheckOffLineUseRunnable(worker, this))
    }


    private fun checkUpdateCodeTime() {
        // A seed older than a day is renewed silently while online.
        val worker = Schedulers.io().createWorker()
        worker.schedule(CheckUpdateCodeTimeRunnable(worker, this))
    }


}
