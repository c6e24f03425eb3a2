/*
 * Shows the account page: it fills the header and menu rows from the view model's user info, sends
 * row taps to other screens and opens a Meiqia customer-service chat. initWidget binds two click
 * listeners: one for rows that need no login, and one whose taps pass through UserManager's login
 * flag and otherwise open LoginActivity. subscribeUi observes userInfo, which feeds
 * refreshUserView, and mVolunteerCode, which opens either the supervisor web page or an error
 * dialog. isOpenServer ties a chat launch to the next onMResume, which ends the conversation and
 * closes the chat service.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.Manifest
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.hidePhoneDetail
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.image.MQGlideImageLoader
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.activity.AboutUsActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BaseActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MQChatActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MemberCentreActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyCollectionActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyTicketsActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodManagerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PersonalInfoActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.QrCardActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ScannerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.SettingActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MeViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils
import valvavik.cocc.cocc_cdids.widget.ItemInfoView
import valvavik.cocc.cocc_cdids.widget.ShareInviteDialog
import valvavik.cocc.cocc_cdids.widget.VectorCompatTextView
import com.meiqia.core.MQManager
import com.meiqia.core.callback.OnEndConversationCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder

class MeFragment : BaseFragment<MeViewModel>(), Fragment2ActivityLifecycle {

    /**
     * Widest the nickname may grow, measured from R.id.view_user_name_length; 0 means it has not
     * been measured yet.
     */
    private var nickNameMaxWidth: Int = 0

    private var isOpenServer = false//标识是否打开美洽的服务页面
    /**
     * Set only by initMq's success callback, so until then each chat tap retries initialisation
     * instead of opening the chat.
     */
    internal var isInitMQ = false

    //义工二维码检验失败弹框
    private val mErrorCodeDialog: AlertDialog? by lazy {
        // Built on the first access only, from whatever activity is attached at that moment; its
        // single button just dismisses it.
        activity?.createNormalDialog(0, R.string.error_volunteer, R.string.i_know, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, 0, null, true, true)
    }


    override fun providerLayoutId() = R.layout.fragment_me

    override fun providerViewModel() = MeViewModel::class.java

    override fun setPageName() = R.string.nav_me

    /**
     * Runs each time the page comes back, so a chat opened from here is closed first and the
     * points and ticket counts are refreshed.
     */
    override fun onMResume() {
        closeMeiQiaServer()

        // The refresh runs only through the hasLoadData() gate, so it repeats the request on later
        // resumes without duplicating the first load in loadData.
        hasLoadData().thenNoResult {
            loadIntegralAndTickets()
        }
        val currentFrameLayout = requireView().findViewById<View>(R.id.view_user_name_length)
        if (currentFrameLayout != null) {
            if (nickNameMaxWidth == 0) {
                val view = requireView().findViewById<View>(R.id.view_user_name_length)
                val userName = requireView().findViewById<VectorCompatTextView>(R.id.tv_user_name)
                // The width is read in a posted runnable because before layout it is still 0; a
                // zero width leaves nickNameMaxWidth at 0, so the next resume measures again.
                view.post {
                    if (view.width > 0) {
                        nickNameMaxWidth = view.width
                        userName.maxWidth = nickNameMaxWidth
                    }
                }
            }
        }

    }

    override fun onMPause() {

    }


    override fun initWidget() {
        // Handles the taps that need no login: web help page, about page, settings and the
        // scanner, which first asks for the camera permission.
        val listenerWithOutLogin = View.OnClickListener {
            // Branches compare the clicked view with fresh findViewById lookups, so each branch
            // must name an id from the array bound below.
            when (it) {
                requireView().findViewById<View>(R.id.item_common_problem) -> {
                    (activity)?.let { it1 -> WebArgs(WebActivity.myQuestionUrl, it1.getString(R.string.common_problem)).launch(it1) }
                    MobUtil.sendEvent("UMengEventMine_normalRequest")
                }
                requireView().findViewById<View>(R.id.item_about_us) -> {
                    goActivity(AboutUsActivity::class.java)
                    MobUtil.sendEvent("UMengEventMine_abuoutUs")
                }
                requireView().findViewById<View>(R.id.iv_setting) -> {
                    goActivity(SettingActivity::class.java)
                    MobUtil.sendEvent("UMengEventMine_setting")
                }
                requireView().findViewById<View>(R.id.iv_scanner) -> {
                    checkCameraPermission()
                }

                else -> {

                }
            }
        }

        val commonProblem = requireView().findViewById<View>(R.id.item_common_problem) as ItemInfoView
        val aboutUs = requireView().findViewById<View>(R.id.item_about_us) as ItemInfoView
        val ivSetting = requireView().findViewById<View>(R.id.iv_setting) as ImageView
        val ivScanner = requireView().findViewById<View>(R.id.iv_scanner) as ImageView
        // Only these four views get the no-login listener; a view with a case above that is
        // missing here never reaches it.
        val set = arrayOf<View>(commonProblem, aboutUs, ivSetting, ivScanner)
        setOnClickListener(set, listenerWithOutLogin)


        //登录跳转
        val listenerWithLogin = View.OnClickListener {
            // Every tap here goes through the login flag; the elseNoResult branch sends a
            // logged-out user to LoginActivity whichever row was tapped.
            UserManager.instance.isLogIn.thenNoResult {
                when (it) {
                    requireView().findViewById<View>(R.id.item_on_line_server) -> {
                        // After a successful initMq the chat opens at once; before that the tap
                        // only starts initialisation, and the success callback then opens the
                        // chat.
                        if (isInitMQ) {
                            // Marks that a chat was opened, so that closeMeiQiaServer ends it on
                            // the next resume.
                            isOpenServer = true
                            // The image loader is set before each chat launch so the chat screen
                            // loads its images through Glide.
                            MQImage.setImageLoader(MQGlideImageLoader())
                            activity?.let { it1 ->
                                it1.startActivity(MQIntentBuilder(it1, MQChatActivity::class.java).build())
                            }
                            MobUtil.sendEvent("UMengEventMine_customerService")
                        } else {
                            initMq()
                        }
                    }

                    requireView().findViewById<View>(R.id.item_announce) -> {
                        (activity)?.let { it1 -> WebArgs(WebActivity.noticePublishUrl, needToken = true).launch(it1) }
                    }

                    requireView().findViewById<View>(R.id.item_civilization_supervisor) -> {
                        // Only starts the request; the resulting code comes back through
                        // mVolunteerCode, which subscribeUi handles.
                        mViewModel?.jumpToVolunteerH5()
                        MobUtil.sendEvent("UMengEventMine_civilizationSupervisor")
                    }

                    requireView().findViewById<View>(R.id.item_share_friends) -> {
                        activity?.let { it1 -> ShareInviteDialog(it1).show() }
                    }
                    else -> {
                        // Any view in the bound array that no case matches falls through to
                        // MemberCentreActivity, the same as item_my_points.
                        goActivity(when (it) {
                            requireView().findViewById<View>(R.id.iv_user_qr_code) -> QrCardActivity::class.java
                            // Avatar, phone and name all lead to the personal info screen.
                            requireView().findViewById<View>(R.id.iv_avatar),
                            requireView().findViewById<View>(R.id.tv_phone),
                            requireView().findViewById<View>(R.id.tv_user_name) -> PersonalInfoActivity::class.java
                            requireView().findViewById<View>(R.id.item_my_itinerary) -> MyJourneyActivity::class.java
                            requireView().findViewById<View>(R.id.item_collection) -> MyCollectionActivity::class.java
                            requireView().findViewById<View>(R.id.item_payment_method_manage) -> PaymentMethodManagerActivity::class.java
                            requireView().findViewById<View>(R.id.item_my_points) -> MemberCentreActivity::class.java
                            requireView().findViewById<View>(R.id.item_card) -> MyTicketsActivity::class.java
                            else -> MemberCentreActivity::class.java
                        })
                    }
                }

            }.elseNoResult {
                goActivity(LoginActivity::class.java)
            }
        }
        //绑定点击数组
        setOnClickListener(arrayOf<View>(requireView().findViewById(R.id.iv_avatar) as ImageView,
                requireView().findViewById(R.id.tv_phone) as VectorCompatTextView,
                requireView().findViewById(R.id.tv_user_name) as VectorCompatTextView,
                requireView().findViewById(R.id.iv_user_qr_code) as AppCompatImageView,
                requireView().findViewById(R.id.item_my_itinerary) as ItemInfoView, requireView().findViewById(R.id.item_collection) as ItemInfoView,
                requireView().findViewById(R.id.item_payment_method_manage) as ItemInfoView,
                requireView().findViewById(R.id.item_my_points) as ItemInfoView, requireView().findViewById(R.id.item_on_line_server) as ItemInfoView,
                requireView().findViewById(R.id.item_announce) as ItemInfoView, requireView().findViewById(R.id.item_civilization_supervisor) as ItemInfoView,
                requireView().findViewById(R.id.item_card) as ItemInfoView, requireView().findViewById(R.id.item_share_friends) as ItemInfoView),
                listenerWithLogin)

    }

    /**
     * Does nothing when attachActivity is null, so a tap after detachment is dropped quietly.
     */
    internal fun <T> goActivity(target: Class<T>) {
        attachActivity?.let {
            it.startActivity(target)
        }
    }

    /**
     * 网络请求
     */
    override fun loadData() {
        // User info arrives through the userInfo observer set up in subscribeUi rather than being
        // returned here.
        mViewModel?.loadUserInfo()
        loadIntegralAndTickets()
    }

    /**
     * Asks only when logged in, and raises isGettingIntegralOrCardCount after starting the
     * request.
     */
    private fun loadIntegralAndTickets() {
        //积分信息
        UserManager.instance.isLogIn.thenNoResult {
            mViewModel?.let {
                it.getIntegralOrCardCount()
                it.isGettingIntegralOrCardCount = true
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Inside the Observer lambdas the implicit it is the observed value, not the view model
        // named on this line.
        mViewModel?.let { it ->
            it.userInfo.observe(this, Observer { it1 -> refreshUserView(it1) })
            it.mVolunteerCode.observe(this, Observer {
                // A null or empty code shows the error dialog; any other code is appended with the
                // user's mobile (empty if there is no user) to the supervisor URL.
                it.isNullOrEmpty().thenNoResult {
                    mErrorCodeDialog?.show()
                }.elseNoResult {
                    val phone = UserManager.instance.getUser()?.mobile ?: ""
                    activity?.let { it1 -> WebArgs(WebActivity.theSupervisorUrl + "?username=$phone&accessCode=$it", it1.getString(R.string.civilization_supervisor)).launch(it1) }
                }

            })
        }
    }

    /**
     * A null user (logged out) hides both optional rows, blanks the points text and shows the
     * login prompt in the header.
     */
    private fun refreshUserView(user: UserInfo?) {
        (user?.isCivilizationSupervisor == true).let {
            // The supervisor row and its divider show only when isCivilizationSupervisor is true.
            requireView().findViewById<View>(R.id.divider_civilization_supervisor).visibility = if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.item_civilization_supervisor).visibility = if (it) View.VISIBLE else View.GONE

        }
        (user?.isAllowedPublishNotice == true).let {
            // The announce row is paired with the share-friends divider, so that divider follows
            // isAllowedPublishNotice.
            requireView().findViewById<View>(R.id.divider_share_friends).visibility = if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.item_announce).visibility = if (it) View.VISIBLE else View.GONE
        }

        //积分
        val currentPoint = user?.integral ?: -1
        requireView().findViewById<ItemInfoView>(R.id.item_my_points)
                .setRightText(if (currentPoint >= 0) {
                    //获取当前页面要展现的积分数
                    val pointString = getString(R.string.current_point, currentPoint)
                    //积分数字前面文字的长度
                    val beforeLength = pointString.length - currentPoint.toString().length
                    //实例化对象
                    val spannableString = SpannableString(pointString)
                    //按比例缩小数字前面的文字
                    spannableString.setSpan(RelativeSizeSpan(0.75f), 0, beforeLength, Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableString
                } else {
                    " "
                })
        if (user == null) {
            // Resets the whole header, because the same views stay on screen after a logout.
            requireView().findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_default)

            requireView().findViewById<VectorCompatTextView>(R.id.tv_user_name).setText(R.string.not_logged_in)

            val tvPhone = requireView().findViewById<VectorCompatTextView>(R.id.tv_phone)
            tvPhone .setText(R.string.click_login)
            // Clears any verification icon left from a logged-in user.
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            attachActivity?.let {
                // A null avatar is passed as an empty string, so the loader falls back to
                // ic_avatar_default.
                MyAppGlideModule.loadAvatar(it, user.avatar
                        ?: "", requireView().findViewById<ImageView>(R.id.iv_avatar), R.drawable.ic_avatar_default)
            }
            // An empty or null nickname shows the not_set text.
            requireView().findViewById<VectorCompatTextView>(R.id.tv_user_name).text=if (TextUtils.isEmpty(user.nickname)) getString(R.string.not_set) else user.nickname
            val tvPhone = requireView().findViewById<VectorCompatTextView>(R.id.tv_phone)

            tvPhone.text=user.mobile.hidePhoneDetail()
            // The real-name icon is added only for certified users; it is never removed in this
            // branch.
            user.isCertified.thenNoResult {
                tvPhone.setDrawable(R.drawable.svg_ic_mine_real_name_verify, 66)
            }
        }
    }

    /**
     * Does nothing unless a chat was launched from this page; ends the conversation without a
     * callback, then closes the service and clears the flag so the next resume skips this.
     */
    private fun closeMeiQiaServer() {
        if (isOpenServer) {
            activity?.let {
                MQManager.getInstance(it).let {
                    it.endCurrentConversation(null as OnEndConversationCallback?)
                    it.closeMeiqiaService()
                }
            }
            isOpenServer = false
        }
    }

    /**
     * Uses request code 0; a grant seen at once opens the scanner here, and otherwise the answer
     * arrives in onRequestPermissionsResult.
     */
    private fun checkCameraPermission() =
            mPermissionUtil.checkPermissions(this, Manifest.permission.CAMERA, 0, onGranted = {
                goActivity(ScannerActivity::class.java)
            })
    private val mPermissionUtil: PermissionUtils by lazy { PermissionUtils() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sends the permission answer to the same helper: success opens the scanner, and
        // never-ask-again opens permission settings, but only when the host is a BaseActivity.
        mPermissionUtil.onPermissionResult(activity, permissions, grantResults,
                onSuccess = { goActivity(ScannerActivity::class.java) },
                onNeverAskAgain = { (activity as? BaseActivity<*>)?.goPermissionSetting() })

    }

    override fun onMBackPress()= false
    internal fun initMq() {
        // The voice switch is turned off before initialisation, and init uses the application
        // context rather than the activity.
        MQConfig.isVoiceSwitchOpen = false
        MQConfig.init(MyApplication.instance, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onSuccess(message: String?) {
                "美洽初始化成功, $message".logI("MQConfig")
                // Success sets both flags and launches the chat directly, finishing the tap that
                // called initMq.
                isInitMQ = true
                isOpenServer = true
                MQImage.setImageLoader(MQGlideImageLoader())
                activity?.let { it1 ->
                    it1.startActivity(MQIntentBuilder(it1, MQChatActivity::class.java).build())
                }
            }

            // Failure is only logged, so isInitMQ stays false and the next chat tap calls initMq
            // again.
            override fun onFailure(code: Int, message: String?) {
                "美洽初始化失败, $message".logI("MQConfig")
            }
        })
    }

}
