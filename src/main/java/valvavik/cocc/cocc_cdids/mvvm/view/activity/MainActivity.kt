/*
 * Hosts the app's five main tabs in a ViewPager and routes launch intents, bottom-bar clicks and
 * view-model results to them. Tab clicks and intent extras go through goFragment, which restyles
 * the bottom bar with changeTextColor and then switches pages. The companion's showIndex is shared
 * process-wide: getBundleData sets it from MainArgs, onResume uses it once and clears it, and
 * every switch overwrites it. Observers registered in subscribeUi turn view-model results into the
 * update dialog, the download-progress notification, ads and web pages. Payment-sign callbacks are
 * forwarded to the ride-code tab's fragment.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.animation.Animator
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.MFragmentAdapter
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.isCurCity
import valvavik.cocc.cocc_cdids.extentions.checkNotificationPermission
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.goAppNoticeSetting
import valvavik.cocc.cocc_cdids.extentions.getCurrentTime
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.getMessageDigest
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.DiscoverFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.HomeFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MapListener
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MeFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeFragment
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.TravelFragment
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.LoginViewModel
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MainViewModel
import valvavik.cocc.cocc_cdids.thirdpay.BwtYiiHelper
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import valvavik.cocc.cocc_cdids.utils.MNotificationManager
import valvavik.cocc.cocc_cdids.widget.AdDialog
import valvavik.cocc.cocc_cdids.widget.MainMsgDialog
import valvavik.cocc.cocc_cdids.widget.UpdateAppDialog
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseSignActivity<MainViewModel>(), PaymentSignListener {

    // Members here are shared by every instance of the activity and live as long as the process.
    companion object {

        /** 视图 View.VISIBLE、View.INVISIBLE 切换动画时间 */
        const val VIEW_VISIBILITY_ANIMATION_DURATION = 200L

        /**
         * Tab to open on the next onResume. Only values 1..4 trigger a switch, so 0 (home) or null
         * fall through to resuming the current page. For example, MainArgs index 4 makes onResume
         * call goFragment(4) and open the Me tab.
         */
        var showIndex: Int? = null

        /**
         * These indexes must match the order of the addFragment calls in mAdapter and the ids in
         * the click listener, because the ViewPager position alone selects the fragment.
         */
        const val FRAGMENT_HOME = 0                 //主页fragment
        const val FRAGMENT_STATION = 1              //站点图fragment
        const val FRAGMENT_QR_CODE = 2              //扫码乘车fragment
        const val FRAGMENT_FIND = 3                 //发现fragment
        const val FRAGMENT_ME = 4                   //我的fragment

        var isJumpLogin = false

        /** Extra with the tab to show when the shop's page returns here (goHome + isFromShop). */
        const val FLAG_MINE = "flagMine"

        /**
         * The default start page becomes MainArgs' index, which getBundleData copies into
         * showIndex.
         */
        @JvmStatic
        fun goMainActivity(context: Context) {
            MainArgs(UserManager.instance.defaultStartPage()).launch(context)
        }

        /**
         * @param firstPoint 起始点
         * @param secondPoint 目的点
         */
        fun goMetroMapPage(context: Context, firstPoint: String?, secondPoint: String?) {
            // These extras are read in onNewIntent. The route only opens when go_metro_map is true
            // and at least one point is non-empty.
            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("go_metro_map", true)
            bundle.putString("firstPoint", firstPoint)
            bundle.putString("secondPoint", secondPoint)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * 切换页面
         */
        fun switchTicketType(context: Context, ticketType: Int) {
            // onNewIntent only acts on ticketType values 1..3, so 0 or 4 passed here cause no
            // switch.
            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("ticketType", ticketType)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

    // Time of the first back press of an exit pair, in the units getCurrentTime returns. 0 means
    // no press is pending.
    private var mLastPressTime = 0L

    //更新
    private val mUpdateDialog by lazy { UpdateAppDialog(this) }
    // Created lazily by initNotificationManager when the update dialog first shows. Until then,
    // showDownloadProgress posts nothing.
    private var manager: NotificationManager? = null
    // Built on the first progress update and reused, so every update rewrites the same
    // notification id 10.
    private var builder: NotificationCompat.Builder? = null
    //启动广告
    internal val mAdDialog by lazy { AdDialog(this) }
    var mAdView: View? = null
    //浮动广告: 关闭浮动广告时的确认框 (关闭 / 不再提示)
    internal val mAdFloatDialog by lazy { FloatAdDialogFactory(this).invoke() }
    //第三方登陆异常提示对话框
    private val mThirdLoginErrorDialog by lazy {
        // The dialog cannot be cancelled, so confirming is the only way out. Confirming logs out
        // and clears thirdLoginName, and the empty name stops the thirdLoginName observer from
        // calling checkThirdLoginError again.
        createNormalDialog(
            this, 0, R.string.third_login_error_tip, R.string.ensure,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    UserManager.instance.logOut()
                    LoginViewModel.thirdLoginName.value = ""
                    dialog.dismiss()
                }
            },
            cancelable = false, canceledOnOutside = false
        )
    }

    //fragment adapter
    internal val mAdapter by lazy {
        // The order of addFragment calls defines the page indexes used by the FRAGMENT_* constants
        // and by every getItem cast below.
        MFragmentAdapter(supportFragmentManager).apply {
            addFragment(HomeFragment(), getString(R.string.nav_home))
            addFragment(TravelFragment(), getString(R.string.nav_map))
            addFragment(QrCodeFragment(), getString(R.string.nav_qr_code))
            addFragment(DiscoverFragment(), getString(R.string.nav_find))
            addFragment(MeFragment(), getString(R.string.nav_me))
        }
    }

    //底部 NavBar 动画正在执行
    private var isBottomNavBarAnimationRunning = false

    override fun providerViewModel(): Class<MainViewModel> = MainViewModel::class.java

    // Creates the download channel before the version check, so any update notification has a
    // channel on Android O and later.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNotification()
        mViewModel?.checkAppVersion()
        BwtYiiHelper.instance.initBwtYiiSdk()
    }

    // Writes into the shared companion field, not an instance field. The switch happens later in
    // onResume.
    override fun getBundleData() {
        val mainArgs = MainArgs.deserializeFrom(intent)
        showIndex = mainArgs.index
    }

    override fun initWidget() {
        //初始化 ViewPager
        vp_content.offscreenPageLimit = 5
        vp_content.setCurrentItem(0)
        vp_content.adapter = mAdapter

        //初始化点击事件
        setOnClickListener(
            nav_home, nav_station, nav_qr_code,
            tv_qr_code,
            nav_find, nav_me,
            listener = View.OnClickListener {
                // Both the ride-code icon and its title text open the same tab.
                when (it.id) {
                    R.id.nav_home -> goFragment(FRAGMENT_HOME)
                    R.id.nav_station -> goFragment(FRAGMENT_STATION)
                    R.id.nav_qr_code, R.id.tv_qr_code -> goFragment(FRAGMENT_QR_CODE)
                    R.id.nav_find -> goFragment(FRAGMENT_FIND)
                    R.id.nav_me -> goFragment(FRAGMENT_ME)
                }
            }
        )

        // These requests return through the LiveData observers registered in subscribeUi.
        mViewModel?.apply {
            getImportantMsg()
            getActivityAd()
            //nccc标识，volunteer=true上志愿者平台，volunteer=false、nccc上文明督导员平台
            if (intent.getBooleanExtra("nccc", false)) {
                // A missing baseUrl extra becomes an empty string, and volunteer defaults to
                // false, which selects the supervisor platform.
                getVolunteerCode(intent.getStringExtra("baseUrl")?: "", intent.getBooleanExtra("volunteer", false))
            }
            //检测是否更新地图资源
            checkLocalMapResource()
        }

        // Sets the push alias only when a user is logged in. The alias is a digest of the token,
        // not the raw token, and 0 is passed as the sequence number.
        UserManager.instance.user?.let {
            //设置推送别名
            JPushInterface.setAlias(MyApplication.instance, 0, it.token.getMessageDigest())
        }
    }

    // For example, on the home page, goFragment(2) calls changeTextColor(2, 0) and then switches.
    // goFragment(0) while on page 0 does nothing.
    internal fun goFragment(index: Int) {
        val currentPosition = vp_content.currentItem
        // Switching happens only when the current page is one of the five tabs and differs from
        // the target. The tab highlight is updated before the page change; the switch then resumes
        // the new fragment, pauses the old one and starts location on the travel and ride-code tabs.
        if (currentPosition in 0..4 && currentPosition != index) {
            changeTextColor(index, currentPosition)
            SwitchPageAction(NavClickListener(this), index, currentPosition)()
        }
        //再次切换到扫码乘车
        if (currentPosition == index && (currentPosition == FRAGMENT_QR_CODE || currentPosition == FRAGMENT_STATION)) {
            // Tapping the already active ride-code or station tab calls onMResume again without
            // switching pages. Other tabs ignore a repeat tap.
            getCurrentFragmentDelegate(index)?.onMResume()
        }
    }

    // The view model resumes first. A pending showIndex is handled by goFragment, which resumes
    // the new fragment, so the early return skips the generic onMResume for the page being left.
    override fun onResume() {
        super.onResume()
        "MainActivity onResume-------------------".logI()
        mViewModel?.onResume()
        if (showIndex in 1..4) {
            showIndex?.let { goFragment(it) }
            // This must come after goFragment, because changeTextColor inside it sets showIndex to
            // the selected tab.
            showIndex = null
            return
        }
        getCurrentFragmentDelegate()?.onMResume()
    }

    // Always returns the ride-code tab's fragment, whatever page is showing. It returns null only
    // when vp_content is not bound.
    internal fun getPaymentSignListenerFragment(): PaymentSignCallBackListener? {
        if (vp_content == null) {
            return null
        }

        return mAdapter.getItem(FRAGMENT_QR_CODE) as PaymentSignCallBackListener
    }

    internal fun getCurrentFragmentDelegate(): Fragment2ActivityLifecycle? {
        if (vp_content == null) {
            return null
        }

        // Every fragment the adapter holds is cast to Fragment2ActivityLifecycle, which is how the
        // activity forwards resume, pause and back presses.
        return mAdapter.getItem(vp_content.currentItem) as Fragment2ActivityLifecycle
    }

    internal fun getTravelFragmentDelegate(): MapListener? {
        if (vp_content == null) {
            return null
        }
        return mAdapter.getItem(vp_content.currentItem) as MapListener
    }

    // Reports page 0 while vp_content is not bound.
    fun getCurrentPage(): Int = (vp_content == null).thenWithReturn { 0 }.elseWithReturn { vp_content.currentItem }

    // Index-based variant, used by goFragment to reach a tab other than the current one.
    internal fun getCurrentFragmentDelegate(index: Int): Fragment2ActivityLifecycle? {
        if (vp_content == null) {
            return null
        }

        return mAdapter.getItem(index) as Fragment2ActivityLifecycle
    }

    override fun onPause() {
        super.onPause()
        // Only the visible page gets the pause. The other attached fragments are not notified.
        getCurrentFragmentDelegate()?.onMPause()
    }

    override fun onBackPressed() {
        // The current fragment handles back first. If it returns true, the exit logic is skipped.
        // If there is no delegate, the press does nothing.
        getCurrentFragmentDelegate()?.let {
            if (!it.onMBackPress()) {
                val currentTime = getCurrentTime()
                // Two-press exit. For example, a press at 100 stores 100 and shows the toast. A
                // press at 101 differs by 1, so it posts the exit event. A press at 103 differs by
                // 3, so it restarts the pair. The activity does not finish itself here;
                // subscribers to the exit event do.
                if (mLastPressTime == 0L || currentTime - mLastPressTime >= 2) {
                    mLastPressTime = currentTime
                    showMToast(R.string.press_2_exit)
                } else {
                    LiveEventBus.get<Boolean>(getString(R.string.default_event_exit)).post(true)
                }
            }
        }

    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {

            // The branches are checked in order. First, a gray user with a forced appVersion whose
            // forceVersion exceeds 202109012 gets a forced dialog. Otherwise the gray version is
            // offered as optional. Otherwise a normal appVersion above the threshold is offered,
            // forced only if its forceVersion also exceeds it. If no branch matches, no dialog
            // appears.
            mAppVersion.observe(this@MainActivity, Observer {
                // 是否是灰度升级，如果是，这先判断是否是灰度用户，如果不是那么就判断是否升级
                if (it.isGray && it.appVersion != null && it.appVersion.isRenewal
                    && it.appVersion.isForce && it.appVersion.forceVersion > 202109012) {
                    showUpdateDialog(it.appVersion.info, it.appVersion.packageUrl, it.appVersion.name, true)
                } else if (it.isGray && it.grayVersion != null
                    && it.grayVersion.isRenewal && it.grayVersion.version > 202109012
                ) {
                    showUpdateDialog(it.grayVersion.info, it.grayVersion.packageUrl, it.grayVersion.name, false)
                } else if (it.appVersion != null && it.appVersion.isRenewal && it.appVersion.version > 202109012) {
                    showUpdateDialog(it.appVersion.info, it.appVersion.packageUrl, it.appVersion.name,
                        it.appVersion.isForce && it.appVersion.forceVersion > 202109012)
                }
            })

            // Each emission is a Pair passed straight to showDownloadProgress.
            mDownloadProgress.observe(this@MainActivity) { showDownloadProgress(it) }

            //弹出重要提示弹窗
            mImportantMsg.observe(this@MainActivity) {
                // Each emission builds and shows a new MainMsgDialog instance.
                MainMsgDialog(this@MainActivity).setContent(it.description).show()
            }

            //弹出广告弹窗: 弹窗广告 (type 1) 与浮动广告 (type 2)
            mAdInfo.observe(this@MainActivity, AdListObserver(this@MainActivity))

            //第三方登陆异常提示
            mThirdLoginCheckResult.observe(this@MainActivity) { isSuc ->
                if (!isSuc) {
                    // Only a failed check shows the dialog. A success emits nothing visible.
                    mThirdLoginErrorDialog.show()
                }
            }

            //获取 Volunteer、Monitor url
            mVolunteerUrl.observe(this@MainActivity) { data ->
                if (data.first.isNotEmpty()) {
                    // The first element is the URL; an empty one opens nothing. The second element
                    // picks both the page title and the isVolunteer flag.
                    WebArgs(data.first, getString(if (data.second) R.string.home_volunteer else R.string.civilization_supervisor)
                        , isVolunteer = data.second
                    ).launch(this@MainActivity)
                }
            }

            //开通
            mOpenResult.observe(this@MainActivity) {
                // Refreshes only for the CQ city and only when the current page is the ride-code
                // fragment. The as? cast yields null on any other tab.
                if (City.CQ.isCurCity()) {
                    getCurrentFragmentDelegate()
                        ?.let { it as? QrCodeFragment }
                        ?.refreshForOpenCQ()
                }
            }
        }

        //第三方登陆
        LoginViewModel.thirdLoginName.observe(this) { _thirdLoginName ->
            if (_thirdLoginName?.isNotEmpty() == true && UserManager.instance.isLogIn()) {
                // Checks only a non-empty name with a logged-in user, so the empty name set by the
                // error dialog ends the cycle.
                mViewModel?.checkThirdLoginError(_thirdLoginName)
            }
        }

    }

    private fun initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package prefix plus a resource string. The builder in
            // showDownloadProgress must build the same string, or its notification posts to a
            // channel that does not exist.
            MNotificationManager.createNoSoundChannel(this, "valvavik.cocc.cocc_cdids" + getString(R.string.notification_channel_download_id),
                getString(R.string.notification_channel_download_name)
            )
        }
    }

    // mUpdateDialog is one lazy instance, so each call reconfigures it. When forced, there is no
    // negative button and the positive button does not dismiss, so the dialog stays up during the
    // download. initNotificationManager runs first so progress notifications can be posted.
    private fun showUpdateDialog(content: String, downloadUrl: String, versionName: String, isForce: Boolean) {
        initNotificationManager()
        mUpdateDialog.setTitle(getString(R.string.update_version, versionName))
            .setContent(content)
            .setPositionButton(getString(R.string.update_version_immediately)) {
                if (!isForce) {   //非强制更新，点击更新关闭dialog
                    mUpdateDialog.dismiss()
                }
                mViewModel?.downloadUpdate(downloadUrl, versionName)
            }
            .setNegativeButton(if (isForce) null else View.OnClickListener { mUpdateDialog.dismiss() })
            .show()
    }

    private fun initNotificationManager() {
        // Only the first call fetches the system service. Later calls keep the same manager.
        if (manager == null) {
            manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    private fun showDownloadProgress(progress: Pair<Long, Long>) {
        // Equal elements mean the download is finished, so the notification with id 10 is
        // cancelled.
        if (progress.first == progress.second) {
            manager?.cancel(10)
        } else {
            if (builder == null) {
                builder = NotificationCompat.Builder(this, "valvavik.cocc.cocc_cdids" + getString(R.string.notification_channel_download_id)).apply {
                    setSmallIcon(R.mipmap.ic_launcher)
                    setContentTitle(getString(R.string.notification_channel_download_title))
                }
            }
            builder!!.apply {
                // The percentage is second divided by first, times 100, truncated. For example,
                // first 200 and second 50 give 25.
                setProgress(100, (progress.second / progress.first.toDouble() * 100).toInt(), false)
            }
            manager?.notify(10, builder!!.build())
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The metro route takes priority. Otherwise ticketType and goHome are both checked, so one
        // intent can trigger two switches, and the goHome switch happens last.
        intent ?: return
        intent.extras?.let {
            val firstPoint = it.getString("firstPoint")
            val secondPoint = it.getString("secondPoint")
            val ifGoMetro = it.getBoolean("go_metro_map")
                    && (!firstPoint.isNullOrEmpty() || !secondPoint.isNullOrEmpty())
            ifGoMetro.thenNoResult {
                MetroRouteAction(firstPoint ?: "", secondPoint ?: "", this, intent).invoke()
            }.elseNoResult {
                //来自其他页面
                it.getInt("ticketType").apply {
                    // A missing ticketType reads as 0 and is ignored, as are values outside 1..3.
                    if (this in 1..3) {
                        goFragment(this)
                    }
                }
                //返回首页
                it.getBoolean("goHome").apply {
                    // For example, goHome and isFromShop both true with flagMine 4 opens the Me
                    // tab. Without isFromShop, home is always the target.
                    val target = if (it.getBoolean("isFromShop")) {
                        intent.getIntExtra(FLAG_MINE, FRAGMENT_HOME)
                    } else {
                        FRAGMENT_HOME
                    }
                    if (this) {
                        goFragment(target)
                    }
                }
            }

        }
    }

    //判断底部 Nav 是否显示
    fun toggleBottomNavBar(show: Boolean) {
        // Calls made while an animation runs are dropped, not queued. preVisibility is captured
        // before the animation starts.
        if (isBottomNavBarAnimationRunning) return

        val preVisibility = cl_bottom_nav.visibility
        show.thenNoResult {
            // 显示
            doBottomNavBarAnimation(
                0f,
                {
                    // The bar becomes visible at the start, so it is drawn while it slides back to
                    // translation 0.
                    cl_bottom_nav.visibility = View.VISIBLE
                },
                {
                    // 只有在之前是不可视的时候才需要进行更改
                    if (preVisibility != View.VISIBLE) {
                        cl_bottom_nav.visibility = View.VISIBLE
                    }
                })
        }.elseNoResult {
            // 隐藏
            // 每次都执行动画 不是每次都改变 Visibility
            doBottomNavBarAnimation(
                getDimen(R.dimen.nav_height).toFloat(),
                {
                    // 只有在之前是可视的时候才需要进行更改
                    if (preVisibility == View.VISIBLE) {
                        // The bar turns invisible at the start of the hide, before it slides out
                        // of view.
                        cl_bottom_nav.visibility = View.INVISIBLE
                    }
                },
                {
                    // After the hide ends, visibility returns to VISIBLE, but the bar stays
                    // off-screen because its translationY remains at nav_height.
                    cl_bottom_nav.visibility = View.VISIBLE
                })
        }
    }

    /**
     * 执行 Bottom Nav 显示隐藏的方法
     */
    internal fun doBottomNavBarAnimation(translation: Float, onStart: () -> Unit, onEnd: () -> Unit) {
        // Hiding uses translation nav_height, which moves the bar down by its own height, and
        // showing uses 0. onAnimationCancel does not clear the running flag, so a cancelled
        // animation leaves later toggles blocked.
        cl_bottom_nav.animate()
            .translationY(translation)
            .setDuration(VIEW_VISIBILITY_ANIMATION_DURATION)
            .setListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                    onStart()
                    // The running flag is set after onStart, so onStart's visibility change
                    // happens before later toggles are blocked.
                    isBottomNavBarAnimationRunning = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The flag is cleared before onEnd runs, so a toggle triggered from onEnd is
                    // not rejected.
                    isBottomNavBarAnimationRunning = false
                    onEnd.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            .start()
    }

    fun showOpenNotificationDialog() {
        // The saved flag is written before the dialog shows, so the prompt appears at most once,
        // even if the user cancels. It only appears while notification permission is missing.
        if (!checkNotificationPermission() && !SpHelper.instance.getHasNotice()) {
            SpHelper.instance.saveHasNotice(true)
            createNormalDialog(this, R.string.notification_title, R.string.notification_hint, R.string.ensure, DialogInterface.OnClickListener { dialog, which ->
                try {
                    // If opening settings throws, the exception is logged and the dialog is still
                    // dismissed.
                    goAppNoticeSetting()
                } catch (e: Exception) {
                    """开启应用通知exception, $e""".logE()
                }
                dialog.dismiss()
            }, R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, false, false)
                .show()
        }
    }

    internal fun showPicOnSuccess(url: String, width: Int, height: Int, onSuccess: () -> Unit) {
        // Forwards the URL, the callback and the size to the app's Glide module, which loads the
        // image and runs onSuccess.
        MyAppGlideModule.loadUrlImageOnSuccess(this, url, -1, onSuccess, width, height)
    }

    override fun onDestroy() {
        // Releases location resources before the base class tears the activity down.
        LocationUtil.onDestroy()
        super.onDestroy()
    }

    override fun providerLayoutId(): Int = R.layout.activity_main

    override fun isSetInnerLayoutFullScreen(): Boolean = true

    override fun providerPage(): Int = 2

    override fun providerScheme(): String = "cd.metro.return.main"

    override fun doWeChatSign() {
        // Signing uses the city stored in QrCodeFragment's companion, not one held by this
        // activity.
        signWeChat(QrCodeFragment.mCurCity)
    }

    override fun doAliPaySign() {
        signAlipay(QrCodeFragment.mCurCity)
    }

    override fun weChatSignSu() {
        // The success is routed to the ride-code fragment whatever tab is showing, through
        // getPaymentSignListenerFragment.
        getPaymentSignListenerFragment()?.weChatSignSu()
    }

    override fun aliPaySignSu() {
        getPaymentSignListenerFragment()?.aliPaySignSu()
    }

    internal fun changeTextColor(selectedIndex: Int, previousIndex: Int) {
        //导航切换重复点击
        //避免多次改变view样式
        if (selectedIndex != previousIndex) {
            // The selected tab turns blue and gets its selected icon. The ride-code tab keeps its
            // image and title in separate views, so each is set on its own.
            when (selectedIndex) {
                FRAGMENT_HOME -> {
                    nav_home.setTextColorAndImage(R.color.blue, R.drawable.svg_tab_home_selected)
                }
                FRAGMENT_STATION -> {
                    nav_station.setTextColorAndImage(R.color.blue, R.drawable.svg_tab_station_selected)
                }
                FRAGMENT_QR_CODE -> {
                    nav_qr_code.setImageResource(R.drawable.svg_tab_qr_code_selected)
                    tv_qr_code.setTitleColor(R.color.blue)
                }
                FRAGMENT_FIND -> {
                    nav_find.setTextColorAndImage(R.color.blue, R.drawable.svg_tab_discover_selected)
                }
                FRAGMENT_ME -> {
                    nav_me.setTextColorAndImage(R.color.blue, R.drawable.svg_tab_mine_selected)
                }
            }

            // The previous tab goes back to grey and its normal icon. An index outside 0..4
            // matches no branch and changes nothing.
            when (previousIndex) {
                FRAGMENT_HOME -> {
                    nav_home.setTextColorAndImage(R.color.text6C717A, R.drawable.svg_tab_home_normal)
                }
                FRAGMENT_STATION -> {
                    nav_station.setTextColorAndImage(R.color.text6C717A, R.drawable.svg_tab_station_normal)
                }
                FRAGMENT_QR_CODE -> {
                    nav_qr_code.setImageResource(R.drawable.svg_tab_qr_code_normal)
                    tv_qr_code.setTitleColor(R.color.text6C717A)
                }
                FRAGMENT_FIND -> {
                    nav_find.setTextColorAndImage(R.color.text6C717A, R.drawable.svg_tab_discover_normal)
                }
                FRAGMENT_ME -> {
                    nav_me.setTextColorAndImage(R.color.text6C717A, R.drawable.svg_tab_mine_normal)
                }
            }
        }
        // showIndex is updated even when both indexes are equal.
        showIndex = selectedIndex
    }

}
