/*
 * Drives the ride QR code screen for two cities, CD and CQ, switching among five stacked layouts:
 * the QR code, a login or normal error, opening a payment method, a general error, and the CQ QR
 * code. View-model LiveData is observed in subscribeUi, and each emission picks one layout through
 * setViewVisibilityByIndex and fills its views. When a QR code arrives, generateQrCodeWithSize
 * draws it at a width measured once by calculateQrCodeWidth, raises screen brightness, and starts
 * a 3 second refresh-label timer. The chosen city lives in the companion's mCurCity and SpHelper
 * and decides which views each method touches. onMResume re-checks ticket type against account
 * type, and onMPause undoes brightness and the timer.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.CheckStatus
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.UserInfo
import valvavik.cocc.cocc_cdids.data.getNameResId
import valvavik.cocc.cocc_cdids.data.isCurCity
import valvavik.cocc.cocc_cdids.db.InjectorUtils
import valvavik.cocc.cocc_cdids.db.repository.QrCodeRepository
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.setScreenBrightness
import valvavik.cocc.cocc_cdids.extentions.statueBarHeight
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.extentions.toQrCodeWithLogo
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.image.MQGlideImageLoader
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MQChatActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentSignCallBackListener
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentSignListener
import valvavik.cocc.cocc_cdids.mvvm.view.activity.SwitchTicketTypeListener
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.NormalError
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.QrCodeViewModel
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.QrCodeViewModelFactory
import valvavik.cocc.cocc_cdids.service.PushMessageReceiver
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.widget.CheckUnpaidDialog
import valvavik.cocc.cocc_cdids.widget.DialogFaceGuide

import com.jeremyliao.liveeventbus.LiveEventBus
import com.meiqia.core.MQManager
import com.meiqia.core.callback.OnEndConversationCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import java.util.concurrent.TimeUnit

/**
 * Acts as the host activity's page, its payment-sign callback and its ticket-type switch target,
 * so the activity can drive it without knowing its views.
 */
class QrCodeFragment : BaseFragment<QrCodeViewModel>(), Fragment2ActivityLifecycle, PaymentSignCallBackListener,
    SwitchTicketTypeListener {
	/**
	 * Index constants into mLayouts: 1 is the cl_normal_error layout, which the login-timeout and
	 * normal-error observers both show.
	 */
	private val mLoginLayout = 1
	private val mOpenPaymentMethodLayout = 2
	private val mErrorLayout = 3
	private val mCQLayout = 4
	/**
	 * Filled in initViewVisibility in the exact order the index constants assume, so reordering
	 * that arrayOf shifts every screen.
	 */
	private lateinit var mLayouts: Array<View>
	// mLayouts indexes: qr code 0, normal error 1, open payment method 2, error 3, cq qr code 4
	private var mQrCodeLayout = 0
	/**
	 * Button type from the last showErrorLayout Triple (4 and 5 come from setCity), kept internal
	 * so code outside this class can read it.
	 */
	internal var mErrorBtnType = -1
	internal var mNormalErrorType = -1
	private var isInitMQ = false
	private var isOpenServer = false
	/**
	 * Set by the override switchTicket so the next false trip status switches straight to
	 * mCurTicketType instead of opening the select-ticket dialog.
	 */
	private var isAutoSwitch = false
	/**
	 * Makes the location-based city switch run at most once per fragment instance, whether or not
	 * a switch happened.
	 */
	private var isSwitchedByLocation = false
	internal var isOpenCq = false
	private var mOpenFaceGuideDialog: Dialog? = null
	private var mInTripDialog: Dialog? = null
	private var mCheckUnpaidDialog: CheckUnpaidDialog? = null
	internal var mSingleTicketNotice: Dialog? = null
	internal var mPaymentSignListener: PaymentSignListener? = null
	private val mSelectTicketDialog: SelectTicketDialog by lazy(SelectTicketDialogProvider(this))
	/**
	 * Ticket type requested through the override switchTicket; 3 is the type that falls to the
	 * single-ticket branch of setTicketTitle.
	 */
	private var mCurTicketType = 3
	private var mLastUserId: String? = null
	/**
	 * Non-null only while a resume arrived before the view model existed; onResume consumes it
	 * once.
	 */
	private var mNeedUpdateAfterInit: String? = null
	internal val mSwitchCityDialog: SelectCityDialog by lazy(SwitchCityDialogProvider(this))
	private var mCountDownTimeDispose: Disposable? = null
	private var mCdTicketSwitchClickEnabled = false
	/**
	 * Pixel width for the QR bitmap; 0 means not measured yet, and calculateQrCodeWidth fills it
	 * only once.
	 */
	private var qrCodeBitmapWidth = 0
	internal var mGrayTicketId: String? = null

	companion object {
		/**
		 * Shared by every instance through the companion; the default is replaced by the saved
		 * city in initViewVisibility.
		 */
		var mCurCity: City = City.CD
	}

	override fun providerLayoutId(): Int = R.layout.fragment_qr_code

	override fun setPageName(): Int = R.string.nav_qr_code

	override fun providerViewModel(): Class<QrCodeViewModel> = QrCodeViewModel::class.java

	/**
	 * Uses context!!, so it may only be called while the fragment is attached.
	 */
	override fun providerFactory(): QrCodeViewModelFactory = InjectorUtils.provideLoginViewModel(context!!)

	/**
	 * Called from the activity: it records the wanted type and asks the view model for card
	 * availability (types 0 and 1 only) and the trip status; the switch itself happens in the
	 * mTripStatus observer.
	 */
	override fun switchTicket(ticketType: Int) {
		mCurTicketType = ticketType
		isAutoSwitch = true
		mViewModel?.run {
			when (ticketType) {
				0, 1 -> getAvailableCardsSilent(ticketType)
			}
			checkInTrip()
		}
	}

	/**
	 * After a payment sign succeeds the screen reloads, and then the face guide dialog is offered.
	 */
	override fun weChatSignSu() {
		onMResume()
		showOpenFaceDialog()
	}

	override fun aliPaySignSu() {
		onMResume()
		showOpenFaceDialog()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Stays null when the host does not implement PaymentSignListener.
		mPaymentSignListener = context as? PaymentSignListener
	}

	/**
	 * Does nothing when newType equals the stored type; otherwise it stores the type, shows the CD
	 * QR layout unless the type is 4, relabels the title, and passes z on to the view model.
	 */
	internal fun switchTicket(newType: Int, z: Boolean = true) {
		val currentType = UserManager.instance.ticketType
		(currentType != newType).thenNoResult {
			UserManager.instance.ticketType = newType
			if (newType != 4) {
				if (mCurCity == City.CD) {
					setViewVisibilityByIndex(mQrCodeLayout)
				}
			}

			setTicketTitle(newType)
			mViewModel?.switchTicket(newType, z)
		}
	}

	/**
	 * CD only. Maps type to a label: 0 day, 1 count, 2 employee, 4 service, 5 practice; 3 or any
	 * unknown type is shown as single ticket, and with z true it also resets to the QR layout with
	 * the single-ticket notice.
	 */
	private fun setTicketTitle(ticketType: Int, z: Boolean = false) {
		if (mCurCity != City.CD) return
		val view = view?.findViewById<AppCompatTextView>(R.id.tv_ticket_type)
		view?.apply {
			setText(when (ticketType) {
				0 -> R.string.ticket_day
				1 -> R.string.ticket_num
				2 -> R.string.ticket_employee
				4 -> R.string.ticket_service
				5 -> R.string.ticket_practice
				else -> {
					z.thenNoResult {
						setViewVisibilityByIndex(mQrCodeLayout)
						showTicketSingleView()
					}
					R.string.ticket_single
				}
			})
		}

	}

	/**
	 * The ticket picker is enabled when z is true or the account type is not 1; a missing user
	 * counts as type 1. For example, accountType 2 with z false still enables it, while
	 * accountType 1 needs z true. The arrow icon and mCdTicketSwitchClickEnabled follow the same
	 * result.
	 */
	private fun setTicketTitleEnabled(z: Boolean = false) {
		if (!City.CD.isCurCity()) return
		val view = view?.findViewById<AppCompatTextView>(R.id.tv_ticket_type)
		view?.apply {
			val type = UserManager.instance.user?.accountType ?: 1
			val enable = z || type != 1
			isEnabled = enable
			setCompoundDrawablesWithIntrinsicBounds(
				0, 0,
				if (enable) R.drawable.svg_arrow_right_black_filled else 0, 0
			)
			mCdTicketSwitchClickEnabled = enable
		}
	}

	/**
	 * Completes a resume that onMResume had to postpone because mViewModel was still null.
	 */
	override fun onResume() {
		super.onResume()
		mNeedUpdateAfterInit?.let {
			mNeedUpdateAfterInit = null
			mViewModel?.setUpdateQrCodeData()
			onMResume()
		}
		PushMessageReceiver.curStatus = 1
	}

	override fun onMPause() {
		logI("QrCodeFragment onMPause-----", "qrcode")
		// Undoes the brightness raised for the QR code and cancels the refresh-label timer before
		// pausing the view model.
		setMaxBrightness(false)
		disposeCountDownTime()
		mViewModel?.onPause()
		PushMessageReceiver.curStatus = 0
	}

	private fun disposeCountDownTime() {
		mCountDownTimeDispose?.dispose()
		mCountDownTimeDispose = null
	}

	/**
	 * For a logged-in CD user, ticket types the account may not hold fall back to 3: type 2 needs
	 * accountType 2, 4 needs 3, and 5 needs 4. It then refreshes face info, the unpaid check and
	 * card availability. In the elseNoResult branch the ticket title is disabled.
	 */
	override fun onMResume() {
		logI("QrCodeFragment onMResume-----", "qrcode")
		UserManager.instance.isLogIn.thenNoResult {
			if (City.CD.isCurCity()) {
				UserManager.instance.user?.let { user ->
					when (UserManager.instance.ticketType) {
						2 ->
							if (user.accountType != 2) switchTicket(3, false)

						4 ->
							if (user.accountType != 3) switchTicket(3, false)
						5 ->
							if (user.accountType != 4) switchTicket(3, false)
					}
					updateFaceInfo(user)
				}
				mViewModel?.run {
					checkUnpaidJourney()
					getAvailableCardsSilent(1)
				}
				setTicketTitle(UserManager.instance.ticketType)
			}
		}.elseNoResult {
			setTicketTitleEnabled()
		}
		if (mViewModel == null) {
			mNeedUpdateAfterInit = "need_update"
			logI("QrCodeFragment mViewModel还未初始化", "qrcode")
		} else {
			mViewModel?.onResume()
		}
		PushMessageReceiver.curStatus = 1
		// Ends any customer service chat that jumpToCustomerService opened, once the user is back
		// on this page.
		closeMeiQiaServer()
	}


	override fun onMBackPress() = dismissMRequestDialog()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		attachActivity?.also {
			// Pushes tv_take_ride below the status bar with a 10dp gap.
			val statueBarHeight = it.statueBarHeight()
			val layoutParams = view.findViewById<TextView>(R.id.tv_take_ride).layoutParams as ConstraintLayout.LayoutParams
			layoutParams.topMargin = statueBarHeight + 10.dpToPx()
			view.findViewById<TextView>(R.id.tv_take_ride).layoutParams = layoutParams
		}
		initViewVisibility()
	}

	private fun initViewVisibility() {
		val qrCodeLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_qr_code)
		val normalErrorLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_normal_error)
		val openPaymentLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_open_pay_method)
		val errorLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_error)
		val qrCodeLayoutCQ = requireView().findViewById<ConstraintLayout>(R.id.cl_qr_code_cq)
		mLayouts = arrayOf(qrCodeLayout, normalErrorLayout, openPaymentLayout, errorLayout, qrCodeLayoutCQ)
		// Restores the saved city without saving it back and without triggering onMResume, since
		// only the views need setting here.
		mCurCity = SpHelper.instance.getCity()
		setCity(mCurCity, false, false)
		// Measurement is posted so it runs after the current city's QR image view has been laid
		// out and has real dimensions.
		if (mCurCity == City.CQ) requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code_cq).post {
			calculateQrCodeWidth(requireView().findViewById(R.id.iv_qr_code_cq))
		}
		else requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code).post {
			calculateQrCodeWidth(requireView().findViewById(R.id.iv_qr_code))
		}
	}

	/**
	 * Three cases, with example widths of 1000px. If height 1200 exceeds width, the menu's bottom
	 * margin becomes 200 and the bitmap is 1000 wide. If height 900 exceeds the short side (788),
	 * the bitmap is 900. If height is 600, margins shrink to 4dp and the bitmap is min(788, 600 +
	 * 42dp).
	 */
	private fun calculateQrCodeWidth(imageView: ImageView) {
		if (qrCodeBitmapWidth != 0) return
		val shortSide = (imageView.width * 0.788).toInt()
		val height = imageView.height
		val width = imageView.width
		if (height > width) {
			val menuLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_qr_code_menu)
			val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.cl_qr_code_menu).layoutParams as ConstraintLayout.LayoutParams
			layoutParams.bottomMargin = height - width
			menuLayout.layoutParams = layoutParams
			qrCodeBitmapWidth = width
		} else if (height > shortSide) {
			qrCodeBitmapWidth = height
		} else {
			changeMargin(requireView().findViewById<TextView>(R.id.tv_qr_code_use_notice), 4, 0)
			changeMargin(requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code), 4, 4)
			changeMargin(requireView().findViewById<AppCompatTextView>(R.id.tv_refresh), 0, 4)
			changeMargin(requireView().findViewById<TextView>(R.id.tv_qr_code_use_notice_cq), 4, 0)
			changeMargin(requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code_cq), 4, 4)
			changeMargin(requireView().findViewById<AppCompatTextView>(R.id.tv_refresh_cq), 0, 4)
			val dividerView = requireView().findViewById<View>(R.id.view_divider_menu)
			val dividerLayoutParams = requireView().findViewById<View>(R.id.view_divider_menu).layoutParams as ConstraintLayout.LayoutParams
			dividerLayoutParams.height = 4.dpToPx()
			dividerView.layoutParams = dividerLayoutParams
			qrCodeBitmapWidth = Math.min(shortSide, height + 42.dpToPx())
		}
	}

	/**
	 * A dp value of 0 or less leaves that margin as it is, so (4, 0) changes only the top margin.
	 */
	private fun changeMargin(view: View, topDp: Int, bottomDp: Int, leftDp: Int = 0, rightDp: Int = 0) {
		val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
		if (topDp > 0) {
			layoutParams.topMargin = topDp.dpToPx()
		}
		if (bottomDp > 0) {
			layoutParams.bottomMargin = bottomDp.dpToPx()
		}
		if (leftDp > 0) {
			layoutParams.leftMargin = leftDp.dpToPx()
		}
		if (rightDp > 0) {
			layoutParams.rightMargin = rightDp.dpToPx()
		}
		view.layoutParams = layoutParams
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// A "resetTicket" event from anywhere in the app forces ticket type 3 and the
		// single-ticket view, whatever the Boolean it carries.
		LiveEventBus.get("resetTicket", Boolean::class.java)
			.observe(this, Observer<Boolean> {
				UserManager.instance.ticketType = 3
				setViewVisibilityByIndex(mQrCodeLayout)
				showTicketSingleView()
				setTicketTitle(3)
			})
	}

	override fun loadData() {
		super.loadData()
		(activity as? MainActivity)?.showOpenNotificationDialog()
	}

	override fun initWidget() {
		// One handler for every control of the screen (login, signing, refresh, error buttons,
		// ticket and city pickers, pay method, ride record, face manager).
		val onClickListener = QrCodeClickListener(this)
		setOnClickListener(
			requireView().findViewById<TextView>(R.id.btn_login),
			requireView().findViewById<LinearLayout>(R.id.ll_we_chat),
			requireView().findViewById<LinearLayout>(R.id.ll_ali_pay),
			requireView().findViewById<AppCompatTextView>(R.id.tv_refresh),
			requireView().findViewById<TextView>(R.id.tv_take_ride),
			requireView().findViewById<TextView>(R.id.btn_error_refresh),
			requireView().findViewById<View>(R.id.view_ride_record),
			requireView().findViewById<View>(R.id.view_pay_method),
			requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code),
			requireView().findViewById<AppCompatTextView>(R.id.tv_ticket_type),
			requireView().findViewById<TextView>(R.id.tv_ticket_notice_single),
			requireView().findViewById<ConstraintLayout>(R.id.cl_ticket_info),
			requireView().findViewById<AppCompatTextView>(R.id.tv_logo_city),
			requireView().findViewById<View>(R.id.view_face_manager),
			requireView().findViewById<AppCompatTextView>(R.id.tv_current_pay_method_cq),
			requireView().findViewById<AppCompatTextView>(R.id.tv_refresh_cq),
			requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code_cq),
			listener = onClickListener
		)
		// Starts disabled; setTicketTitleEnabled turns it on once card availability or account
		// type allows it.
		requireView().findViewById<AppCompatTextView>(R.id.tv_ticket_type).isEnabled = false
	}

	/** The screen's toast for QrCodeClickListener, which handles its clicks from outside. */
	internal fun showToast(@StringRes msgId: Int, duration: Int) = showMToast(msgId, duration)

	/**
	 * Preselects the current city before showing the picker.
	 */
	fun showSelectCityDialog() {
		mSwitchCityDialog.setCurCity(mCurCity)
		mSwitchCityDialog.show(childFragmentManager, "switch_city")
	}

	/**
	 * With z false, FLAG_SECURE blocks screenshots and recent-app previews of the window; z true
	 * clears it.
	 */
	private fun setScreenShot(z: Boolean) {
		if (!z) {
			activity?.window?.setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE
			)
		} else {
			activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
		}
	}

	private fun setMaxBrightness(z: Boolean) {
		activity?.let { it.setScreenBrightness(z) }
	}

	/**
	 * Picks the image view and logo for the current city. Empty content clears the image. An
	 * unmeasured width defers the work, and otherwise it draws the code, restarts the label timer
	 * and raises brightness. The old bitmap is read first and recycled last; the deferred path
	 * returns early, so its later call does the recycling.
	 */
	private fun generateQrCodeWithSize(qrCodeContent: String?) {
		val qrCodeImageView: ImageView
		val logoRes: Int
		if (mCurCity == City.CQ) {
			qrCodeImageView = requireView().findViewById(R.id.iv_qr_code_cq)
			logoRes = R.mipmap.logo_cq
		}
		else {
			qrCodeImageView = requireView().findViewById(R.id.iv_qr_code)
			logoRes = R.mipmap.logo_cd
		}
		val drawable = qrCodeImageView.drawable
		val bitmap = if (drawable is BitmapDrawable) {
			drawable.bitmap
		} else null
		if (qrCodeContent.isNullOrEmpty()) {
			qrCodeImageView.setImageDrawable(null)
		}
		else if (qrCodeBitmapWidth == 0) {
			// The view may have been hidden when the size was first measured: it is measured, and the code drawn,
			// once the view is laid out.
			qrCodeImageView.doOnLayout {
				calculateQrCodeWidth(qrCodeImageView)
				if (qrCodeBitmapWidth != 0) generateQrCodeWithSize(qrCodeContent)
			}
			return
		}
		else {
			disposeCountDownTime()
			qrCodeImageView.setImageBitmap(qrCodeContent.toQrCodeWithLogo(qrCodeBitmapWidth, logoRes))
			startCountTime()
			setMaxBrightness(true)
		}
		bitmap?.recycle()
	}

	/**
	 * Shows the refreshed label at once and restores the plain refresh icon and text after 3
	 * seconds; the disposable lets disposeCountDownTime cancel it on pause or on the next draw.
	 */
	private fun startCountTime() {
		setRefreshIcon(R.drawable.svg_ic_refreshed_qrcode, R.string.qr_code_has_refresh)
		mCountDownTimeDispose =
			Observable.just(1)
				.delay(3L, TimeUnit.SECONDS)
				.transformThread()
				.subscribe(Consumer<Int> {
					setRefreshIcon(R.drawable.svg_ic_refresh)
				}, Consumer<Throwable> {
					setRefreshIcon(R.drawable.svg_ic_refresh)
				})
	}

	/**
	 * The text falls back to refresh_qr_code when only an icon is passed, as in the timer
	 * callbacks.
	 */
	private fun setRefreshIcon(@DrawableRes iconRes: Int, @StringRes refreshText: Int = R.string.refresh_qr_code) {
		val tvRefresh: AppCompatTextView?
		if (mCurCity == City.CQ) {
			tvRefresh = view?.findViewById(R.id.tv_refresh_cq)
		} else {
			tvRefresh = view?.findViewById(R.id.tv_refresh)
		}
		tvRefresh?.apply {
			setText(refreshText)
			setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
		}
	}

	override fun subscribeUi() {
		super.subscribeUi()
		mViewModel?.let { viewModel ->
			viewModel.mPropertyData.apply {
				showTicketInfo.observe(this@QrCodeFragment, Observer<Pair<String, CharSequence>> { pair ->
					var title = pair.first ?: ""
					view?.findViewById<TextView>(R.id.tv_ticket_name)?.run {
						if (title.length > 10) {
							title = title.substring(0, 9) + "…"
						}
						text = title
					}
					view?.findViewById<TextView>(R.id.tv_ticket_available_info)?.text = pair.second
				})
				qrCodeData.observe(this@QrCodeFragment, Observer<Pair<String, Int>> {
					// QR data is ignored unless page 2 of MainActivity is current, so no code is
					// drawn or brightness raised while another tab is showing.
					if (isCurrentPageShow()) {
						setViewVisibilityByIndex(mQrCodeLayout)
						generateQrCodeWithSize(it.first)
					}
				})
				canScreenShot.observe(this@QrCodeFragment, Observer {
					setScreenShot(it)
				})

				showErrorLayout.observe(this@QrCodeFragment, Observer<Triple<Int, Int, Int>> {
					setViewVisibilityByIndex(mErrorLayout)
					// The button type is stored so the same error button can lead to different
					// actions.
					mErrorBtnType = it.third
					view?.findViewById<TextView>(R.id.tv_error)?.setText(it.first)
					view?.findViewById<TextView>(R.id.btn_error_refresh)?.setText(it.second)
				})
				showNormalErrorLayout.observe(this@QrCodeFragment, Observer<NormalError<Int, Int, Int, Int>> {
					setViewVisibilityByIndex(mLoginLayout)
					mNormalErrorType = it.first
					view?.findViewById<AppCompatImageView>(R.id.iv_normal_error)?.setImageResource(it.second)
					view?.findViewById<TextView>(R.id.tv_login)?.text =
						if (it.first == -1)
							getString(R.string.error_login_over_time) else ""
					view?.findViewById<TextView>(R.id.tv_login_notice)?.setText(it.third)
					view?.findViewById<TextView>(R.id.btn_login)?.setText(it.fourth)
				})
				showOpenPaymentLayout.observe(this@QrCodeFragment, Observer<Boolean> {
					if (it) {
						setViewVisibilityByIndex(mOpenPaymentMethodLayout)
					}
				})
				currentPaymentMethod.observe(this@QrCodeFragment, Observer<String> {
					changeCDPayMethod(it)
				})
			}
			viewModel.mLoginOverTime.observe(this, Observer<Boolean> {
				handleLoginOverTime()
				setViewVisibilityByIndex(mLoginLayout)
			})
			viewModel.mCheckResult.observe(this, Observer<CheckStatus?> {
				// The unpaid dialog appears when repair is pending or payments failed more than
				// twice; for example, 3 failures show it and 2 do not. It is created once and
				// reused.
				if (it != null && (it.waitRepair || it.payFailedCount > 2)) {
					if (mCheckUnpaidDialog == null) {
						activity?.let { mCheckUnpaidDialog = CheckUnpaidDialog(it) }
					}
					mCheckUnpaidDialog?.setStatus(it.waitRepair, it.payFailedCount)?.show()
				}
			})
			viewModel.mCardAvailable.observe(this, Observer<Int?> {
				val user = UserManager.instance.user
				val userId = user?.userId
				if (it != null) {
					// Only an availability value of 1 enables the picker; null leaves it as it is
					// unless the user changed since the last emission, in which case it falls back
					// to the account-type rule.
					mSelectTicketDialog.hasNumTicket = it == 1
					setTicketTitleEnabled(it == 1)
				} else {
					if (mLastUserId != userId) {
						setTicketTitleEnabled()
					}
				}
				mLastUserId = userId
			})
			viewModel.mTripStatus.observe(this, Observer<Boolean> {
				// True means a trip is in progress: a reusable notice is shown instead of
				// switching. False completes a switch started by the override switchTicket, or
				// else opens the select-ticket dialog.
				if (it) {
					if (mInTripDialog == null) {
						mInTripDialog = activity?.let { activity ->

							createNormalDialog(
								activity,
								R.string.warm_tips, R.string.hint_in_trip, R.string.known_dialog,
								DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
								0, null, true, true
							)
						}
					}
					mInTripDialog?.show()
					if (!hasShown) {
						val type = UserManager.instance.ticketType
						switchTicket(type, true)
					}
				} else {
					if (isAutoSwitch) {
						isAutoSwitch = false
						switchTicket(mCurTicketType, true)
					} else {
						mSelectTicketDialog.show(childFragmentManager, "select_ticket")
					}
				}
			})
			viewModel.mSpecialTicketConflict.observe(this, Observer<Boolean> {
				// The QR layout is shown first because setViewVisibilityByIndex hides the conflict
				// notice this observer then reveals.
				setViewVisibilityByIndex(mQrCodeLayout)
				view?.findViewById<TextView>(R.id.tv_qr_code_conflict)?.visibility = View.VISIBLE
			})

			// An emission from the repository's shared mDeleteEmpty reloads the view model.
			QrCodeRepository.mDeleteEmpty.observe(this, Observer<Boolean> {
				mViewModel?.onResume()
			})
			viewModel.mCqQrCodeInfo.observe(this, Observer<Pair<String?, String?>> {
				if (isCurrentPageShow()) {
					setViewVisibilityByIndex(mCQLayout)
					generateQrCodeWithSize(it.first)
				}
				// In CQ, "02" is labelled as the ali pay method and "03" as the we_chat method,
				// while changeCDPayMethod maps "01" and "02" for CD; other values leave the label
				// unchanged.
				when (it.second) {
					"02" -> {
						requireView().findViewById<AppCompatTextView>(R.id.tv_current_pay_method_cq).text =
							getString(R.string.pay_with_ali_pay)
						requireView().findViewById<AppCompatTextView>(R.id.tv_current_pay_method_cq)
							.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.svg_ic_ali_pay_small, 0, R.drawable.svg_ic_chevron_right, 0
							)
					}
					"03" -> {
						requireView().findViewById<AppCompatTextView>(R.id.tv_current_pay_method_cq).text =
							getString(R.string.pay_with_we_chat)
						requireView().findViewById<AppCompatTextView>(R.id.tv_current_pay_method_cq)
							.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.svg_ic_we_chat_free_pay, 0, R.drawable.svg_ic_chevron_right, 0
							)
					}
				}
			})
			viewModel.mCqRegisterText.observe(this, Observer<String> {
				view?.findViewById<TextView>(R.id.tv_error)?.text = it
			})

			LocationUtil.mLocationInfo.observe(this, Observer<String> {
				// Acts only while this is MainActivity's page 2. The first fix switches to CD when
				// the cityCode is "028" and a CD free-payment status is 1, or to CQ when it is
				// "023" and a cqMetro status is 1, and then stops location updates.
				val onMainPage = (activity as? MainActivity)?.getCurrentPage() == 2

				if (!isSwitchedByLocation && onMainPage) {
					val user = UserManager.instance.user
					user?.apply {
						if (LocationUtil.cityCode == "028" && mCurCity != City.CD
							&& (wechatFreePaymentStatus == 1 || alipayFreePaymentStatus == 1)
						) {
							setCity(City.CD)
						} else if (LocationUtil.cityCode == "023" && mCurCity != City.CQ) {
							if (user.cqMetro?.wechatFreePaymentStatus == 1) {
								setCity(City.CQ)
							} else if (user.cqMetro?.alipayFreePaymentStatus == 1) {
								setCity(City.CQ)
							}
						}
					}
					isSwitchedByLocation = true
				}
				if (onMainPage) {
					LocationUtil.stopLocation()
				}
			})

			viewModel.mGrayTicketId.observe(this, Observer<String> {
				// Kept internal so code outside this class can use the id the view model reports.
				mGrayTicketId = it
			})
		}
	}

	private fun showTicketSingleView() {
		setDiscountAndTicketInfoVisibility(View.VISIBLE, View.GONE)
	}

	private fun setDiscountAndTicketInfoVisibility(singleTicket: Int, ticketInfo: Int) {
		view?.findViewById<ConstraintLayout>(R.id.cl_ticket_info)?.visibility = ticketInfo
		view?.findViewById<ConstraintLayout>(R.id.cl_ticket_notice_single)?.visibility = singleTicket and ticketInfo
		requireView().findViewById<TextView>(R.id.tv_ticket_name).post {
			requireView().findViewById<TextView>(R.id.tv_ticket_name).maxWidth =
				requireView().findViewById<View>(R.id.view_ticket_name_max).width
		}
	}

	private var hasShown: Boolean = false

	/**
	 * Any host that is not MainActivity, or a missing activity, makes the cast fail and yields
	 * false.
	 */
	private fun isCurrentPageShow(): Boolean {
		return try {
			(activity as MainActivity).getCurrentPage() == 2
		} catch (e: Exception) {
			false
		}
	}

	/**
	 * Shows only the layout at index and hides the other four and the conflict notice; hasShown
	 * records that some layout has been chosen.
	 */
	private fun setViewVisibilityByIndex(index: Int) {
		hasShown = true
		var count = 0
		mLayouts.forEach {
			it.visibility = if (count++ == index) View.VISIBLE else View.GONE
		}
		view?.findViewById<TextView>(R.id.tv_qr_code_conflict)?.visibility = View.GONE
	}

	/**
	 * Sets the city, optionally saves it, and restyles the shared views; in CQ the pay-method and
	 * ride-record views become ride record and common problem. Access is then gated: any city
	 * other than CD needs a certified user (error type 4), and CQ also needs a CQ metro
	 * registration (type 5, which fetches the register text). Only when neither gate applies and
	 * needUpdate is true does it reload through onMResume.
	 */
	internal fun setCity(city: City, needSave: Boolean = true, needUpdate: Boolean = true) {
		mCurCity = city
		if (needSave) SpHelper.instance.saveCity(city)
		view?.findViewById<AppCompatTextView>(R.id.tv_logo_city)?.text = getString(city.getNameResId())
		val user = UserManager.instance.user
		when (city) {
			City.CD -> {
				setTicketTitle(UserManager.instance.ticketType)
				setTicketTitleEnabled(mCdTicketSwitchClickEnabled)
				requireView().findViewById<ImageView>(R.id.iv_logo_city).setImageResource(R.mipmap.logo_cd_list)
				setViewVisibilityByIndex(mQrCodeLayout)
				val payMethod = user?.currentPayway ?: ""
				changeCDPayMethod(payMethod)
				view?.findViewById<TextView>(R.id.tv_pay_method)
					?.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.svg_qr_pay_method, 0, 0, 0
					)
				view?.findViewById<TextView>(R.id.tv_ride_record)?.text = getString(R.string.my_itinerary)
				view?.findViewById<TextView>(R.id.tv_ride_record)?.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.svg_qr_journey,
					0,
					0,
					0
				)
			}
			City.CQ -> {
				view?.findViewById<AppCompatTextView>(R.id.tv_ticket_type)?.apply {
					text = getString(R.string.metro_cq_ticket)
					setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
					isEnabled = false
				}
				requireView().findViewById<ImageView>(R.id.iv_logo_city).setImageResource(R.mipmap.logo_cq_list)
				setViewVisibilityByIndex(mCQLayout)
				view?.findViewById<TextView>(R.id.tv_pay_method)?.text = getString(R.string.ride_record)
				requireView().findViewById<TextView>(R.id.tv_pay_method)
					.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.svg_ic_journey_record,
						0,
						0,
						0
					)
				view?.findViewById<TextView>(R.id.tv_ride_record)?.text = getString(R.string.common_problem)
				view?.findViewById<TextView>(R.id.tv_ride_record)?.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.svg_qr_question,
					0, 0, 0
				)
			}
		}
		if (city != City.CD && (user == null || !user.isCertified)) {
			mViewModel?.mPropertyData?.showErrorLayout?.value = Triple(
				R.string.metro_cq_cd_first,
				R.string.go_to_open,
				4
			)
		} else if (city == City.CQ && (user == null || !user.isRegisterCqMetro)) {
			mViewModel?.mPropertyData?.showErrorLayout?.value = Triple(
				R.string.metro_cq_register,
				R.string.go_to_register,
				5
			)
			mViewModel?.getRegisterTextCq()
		} else if (needUpdate) {
			onMResume()
		}
	}

	/**
	 * One-shot: it reloads only if isOpenCq was set and the current city is CQ, then clears the
	 * flag.
	 */
	fun refreshForOpenCQ() {
		if (isOpenCq && City.CQ.isCurCity()) {
			mViewModel?.onResume()
			isOpenCq = false
		}
	}

	private fun changeCDPayMethod(payMethod: String) {
		if (mCurCity == City.CD) {
			// Codes "01" and "02" name a method; any other value, including the empty string used
			// for a missing user, shows the generic label.
			view?.findViewById<TextView>(R.id.tv_pay_method)?.text = when (payMethod) {
				"01" -> getString(R.string.pay_with_ali_pay)
				"02" -> getString(R.string.pay_with_we_chat)
				else -> getString(R.string.payment_method)
			}

		}
	}

	/**
	 * The first call only initialises the chat SDK, and its success callback opens the chat. Later
	 * calls open it directly. isOpenServer marks the session for closeMeiQiaServer.
	 */
	fun jumpToCustomerService() {
		if (isInitMQ) {
			isOpenServer = true
			MQImage.setImageLoader(MQGlideImageLoader())
			activity?.apply {
				startActivity(
					MQIntentBuilder(this, MQChatActivity::class.java)
						.build()
				)
			}
			MobUtil.sendEvent("UMengEventMine_customerService")
		} else initMq()
	}

	/**
	 * Returns early once the view is gone. A bound face gets the light background, blue text and
	 * update wording; otherwise the solid background, white text and open wording.
	 */
	private fun updateFaceInfo(user: UserInfo) {
		if (view?.findViewById<View>(R.id.view_face_manager) == null) return

		val isOpened = user.isBindFace
		requireView().findViewById<View>(R.id.view_face_manager).setBackgroundResource(
			if (isOpened) R.drawable.bg_blue_1a_rad_44dp else R.drawable.bg_blue_rad_44dp
		)
		view?.findViewById<TextView>(R.id.tv_face_manager)
			?.text = if (isOpened) getString(R.string.qr_face_update)
		else getString(
			R.string.qr_face_open
		)
		requireView().findViewById<TextView>(R.id.tv_face_manager)
			.setTextColor(resources.getColor(if (isOpened) R.color.blue else R.color.white))
		requireView().findViewById<TextView>(R.id.tv_face_manager)
			.setCompoundDrawablesWithIntrinsicBounds(
				if (isOpened) R.drawable.svg_qr_face_update else R.drawable.svg_qr_face_open, 0, 0, 0
			)
	}

	private fun showOpenFaceDialog() {
		val user = UserManager.instance.user
		// Users with a bound face skip the guide; a missing user still sees it.
		if (user != null && user.isBindFace) return
		if (mOpenFaceGuideDialog == null) {
			activity?.run {
				mOpenFaceGuideDialog = DialogFaceGuide(this)
					.setPositiveButton(View.OnClickListener {
						mOpenFaceGuideDialog?.dismiss()
						mOpenFaceGuideDialog = null
					})
			}

		}
		mOpenFaceGuideDialog?.show()
	}

	private fun initMq() {
		MQConfig.isVoiceSwitchOpen = false
		MQConfig.init(
			MyApplication.instance, "YOUR_MEIQIA_APP_KEY",
			object : OnInitCallback {
				override fun onSuccess(data: String?) {
					logI("美洽初始化成功, $data", "MQConfig")
					isInitMQ = true
					isOpenServer = true
					MQImage.setImageLoader(MQGlideImageLoader())
					activity?.run {
						startActivity(
							MQIntentBuilder(this, MQChatActivity::class.java).build()
						)
					}
				}

				// On failure isInitMQ stays false, so the next jumpToCustomerService call tries to
				// initialise again.
				override fun onFailure(code: Int, message: String?) {
					logI("美洽初始化失败, $message", "MQConfig")
				}
			})
	}

	private fun closeMeiQiaServer() {
		// Runs only after a chat was opened, and clears the flag so one opening is closed once.
		if (isOpenServer) {
			activity?.run {
				MQManager.getInstance(this).apply {
					endCurrentConversation(null as OnEndConversationCallback?)
					closeMeiqiaService()
				}
			}
			isOpenServer = false
		}
	}

}
