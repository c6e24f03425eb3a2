/*
 * Turns each click on the QR-code page into an action by comparing the clicked view with views
 * looked up from the fragment's root view, running only the first matching branch of one when.
 * Most branches start an activity through the fragment's attachActivity or activity, call the
 * fragment's view model, or change fragment state such as isOpenCq or the cached notice dialog,
 * and many also send an analytics event through MobUtil. Several branches pick their action from
 * fragment fields set before the click, such as mNormalErrorType, mErrorBtnType and the shared
 * QrCodeFragment.mCurCity. Every comparison calls requireView, so clicks must arrive while the
 * fragment still has a view.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.isCurCity
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ChangePaymentMethodActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.FaceManagerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyTicketsActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodManagerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.RecoverRightActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import valvavik.cocc.cocc_cdids.thirdpay.BwtYiiHelper
import valvavik.cocc.cocc_cdids.utils.MobUtil

/**
 * Matches on view identity rather than on a per-view listener, so one instance can be set on all
 * of the page's clickable views.
 */
class QrCodeClickListener(private val fragment: QrCodeFragment) : View.OnClickListener {

    /**
     * The checks run top to bottom, so a click may cost several findViewById lookups before it
     * matches. A null or unknown view falls through to the empty else branch.
     */
    override fun onClick(view: View?) {
        when {
            view == fragment.requireView().findViewById<View>(R.id.tv_current_pay_method_cq) -> {
                fragment.attachActivity?.startActivity(ChangePaymentMethodActivity::class.java)
                MobUtil.sendEvent("UMengEventQRCode_changPayAway")
            }
            view == fragment.requireView().findViewById<TextView>(R.id.btn_login) -> {
                // The login button also serves as the action button for the normal-error state.
                // Type 3 switches to ticket 3, 4 opens rights recovery, 5 reruns onMResume, 6 to 8
                // go to customer service, and any other value opens login.
                when (fragment.mNormalErrorType) {
                    3 -> {
                        fragment.switchTicket(3, true)
                    }
                    4 -> {
                        // With no gray ticket id, type 4 does nothing.
                        if (!fragment.mGrayTicketId.isNullOrEmpty()) {
                            fragment.activity?.run {
                                startActivityWithBundle(RecoverRightActivity::class.java, Bundle().apply {
                                    putString("ticketId", fragment.mGrayTicketId)
                                })
                            }
                        }
                    }
                    5 -> {
                        fragment.onMResume()
                    }
                    in arrayOf(6, 7, 8) -> {
                        fragment.jumpToCustomerService()
                    }
                    else -> {
                        fragment.attachActivity?.startActivity(LoginActivity::class.java)
                        MobUtil.sendEvent("UMengEventQRCode_login")
                    }
                }
            }
            view == fragment.requireView().findViewById<LinearLayout>(R.id.ll_we_chat) -> {
                // For Chongqing the status is read from the user's cqMetro object, and for other
                // cities from the top-level field. With no user the value is null, which is not 2,
                // so the sign path runs.
                val isOpenWeChat = if (QrCodeFragment.mCurCity == City.CQ)
                    UserManager.instance.user?.cqMetro?.wechatFreePaymentStatus else UserManager.instance.user?.wechatFreePaymentStatus
                if (isOpenWeChat == 2) {
                    fragment.showToast(R.string.we_chat_cancellation, Toast.LENGTH_LONG)
                } else {
                    fragment.mPaymentSignListener?.doWeChatSign()
                    // This is set after the sign call and records whether Chongqing was the
                    // current city when signing began.
                    fragment.isOpenCq = QrCodeFragment.mCurCity.isCurCity(City.CQ)
                }
                MobUtil.sendEvent("UMengEventQRCode_authWechaet")
            }
            view == fragment.requireView().findViewById<LinearLayout>(R.id.ll_ali_pay) -> {
                // Uses the same city-dependent lookup as the WeChat branch: status 2 shows the
                // cancellation toast, and any other value starts Alipay signing.
                val isOpenAliPay = if (QrCodeFragment.mCurCity == City.CQ)
                    UserManager.instance.user?.cqMetro?.alipayFreePaymentStatus else UserManager.instance.user?.alipayFreePaymentStatus
                if (isOpenAliPay == 2) {
                    fragment.showToast(R.string.ali_pay_cancellation, Toast.LENGTH_LONG)
                } else {
                    fragment.mPaymentSignListener?.doAliPaySign()
                    fragment.isOpenCq = QrCodeFragment.mCurCity.isCurCity(City.CQ)
                }
                MobUtil.sendEvent("UMengEventQRCode_autAlipay")
            }
            // The code image and refresh text of both layouts, the default one and the _cq one,
            // share the same manual refresh.
            view == fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code)
                    || view == fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_refresh)
                    || view == fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_qr_code_cq)
                    || view == fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_refresh_cq) -> {
                fragment.mViewModel?.manualRefresh()
                MobUtil.sendEvent("UMengEventQRCode_clickCodeRefresh")
            }
            view == fragment.requireView().findViewById<TextView>(R.id.btn_error_refresh) -> {
                // 0 refreshes the code, 1 changes the payment method, 2 manages payment methods, 4
                // switches to CD, and 5 registers for Chongqing. Any other value, 3 included,
                // reruns onMResume.
                when (fragment.mErrorBtnType) {
                    0 -> {
                        fragment.mViewModel?.refreshQrCode()
                    }
                    1 -> {
                        fragment.attachActivity?.startActivity(ChangePaymentMethodActivity::class.java)
                    }
                    2 -> {
                        fragment.attachActivity?.startActivity(PaymentMethodManagerActivity::class.java)
                    }
                    4 -> {
                        // Uses setCity's default needUpdate, whereas ActivityCreatedAction passes
                        // false.
                        fragment.setCity(City.CD)
                    }
                    5 -> {
                        fragment.mViewModel?.registerOpenCq()
                    }
                    else -> {
                        fragment.onMResume()
                    }
                }
            }
            view == fragment.requireView().findViewById<TextView>(R.id.tv_take_ride) -> {
                fragment.activity?.run {
                    WebArgs(WebActivity.codeQuestionUrl, resources.getString(R.string.common_problem)).launch(this)
                }
                MobUtil.sendEvent(
                    if (view == fragment.requireView().findViewById<TextView>(R.id.tv_take_ride)) "UMengEventQRCode_topNormalRequstion"
                    else "UMengEventQRCode_BottomNormalRequstion"
                )
            }
            view == fragment.requireView().findViewById<View>(R.id.view_ride_record) -> {
                // The ride-record view opens the journey list or login in CD, and the
                // common-problem web page in CQ. In any other city it does nothing.
                when (QrCodeFragment.mCurCity) {
                    City.CD -> {
                        fragment.attachActivity?.startActivity(if (UserManager.instance.isLogIn()) MyJourneyActivity::class.java else LoginActivity::class.java)
                    }
                    City.CQ -> {
                        fragment.activity?.run {
                            WebArgs(WebActivity.codeQuestionUrl, resources.getString(R.string.common_problem)).launch(this)
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            view == fragment.requireView().findViewById<View>(R.id.view_pay_method) -> {
                when (QrCodeFragment.mCurCity) {
                    City.CD -> {
                        val user = UserManager.instance.user
                        // With no user this opens login. If either free-payment status is 1 it
                        // opens the change-payment screen, otherwise the payment manager. For
                        // example, WeChat 0 and Alipay 1 leads to ChangePaymentMethodActivity.
                        fragment.attachActivity?.startActivity(
                            if (user == null) LoginActivity::class.java
                            else if (user.wechatFreePaymentStatus == 1 || user.alipayFreePaymentStatus == 1) ChangePaymentMethodActivity::class.java
                            else PaymentMethodManagerActivity::class.java
                        )
                    }
                    City.CQ -> {
                        // In CQ the pay-method view opens the journey list when logged in, and
                        // login otherwise.
                        fragment.attachActivity?.startActivity(if (UserManager.instance.isLogIn()) MyJourneyActivity::class.java else LoginActivity::class.java)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
            view == fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_ticket_type) -> {
                UserManager.instance.isLogIn().thenNoResult {
                    fragment.mViewModel?.checkInTrip()
                    MobUtil.sendEvent("UMengEventQRCode_changeCard")
                }.elseNoResult {
                    fragment.attachActivity?.startActivity(LoginActivity::class.java)
                }
            }
            view == fragment.requireView().findViewById<TextView>(R.id.tv_ticket_notice_single) -> {
                // The notice dialog is built on the first tap and kept in mSingleTicketNotice, so
                // later taps reuse it. If activity is null the field stays null, show is skipped,
                // and the next tap tries to build it again.
                if (null == fragment.mSingleTicketNotice) {
                    fragment.mSingleTicketNotice = fragment.activity?.createNormalDialog(
                        0, R.string.ticket_single_notice_explain, R.string.known_dialog,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                        0, null, true, true
                    )
                }
                fragment.mSingleTicketNotice?.show()
                MobUtil.sendEvent("UMengEventQRCode_alertButton")
            }
            view == fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_ticket_info) -> {
                fragment.attachActivity?.startActivity(MyTicketsActivity::class.java)
            }
            view == fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_logo_city) -> {
                // Only logged-in users get the city picker. Others are sent to login.
                if (UserManager.instance.isLogIn()) {
                    if (OpConfig.isShowCGYX()) {
                        // The BwtYii city list is fetched only while the dialog holds none, so
                        // after a non-empty fetch later taps open the dialog at once.
                        if (fragment.mSwitchCityDialog.getBwtYiiCityList().isNullOrEmpty()) {
                            fragment.mViewModel?.showLoadingDialog?.value = true
                            // The callback first clears the loading flag, then stores the list
                            // only if it is non-empty. It opens the dialog either way, so a failed
                            // or empty fetch still shows the picker.
                            BwtYiiHelper.instance.getCityList { cityList ->
                                fragment.mViewModel?.showLoadingDialog?.value = false
                                if (!cityList.isNullOrEmpty()) {
                                    fragment.mSwitchCityDialog.setBwtYiiCityList(cityList.toMutableList())
                                }
                                fragment.showSelectCityDialog()
                            }
                        } else {
                            fragment.showSelectCityDialog()
                        }
                    } else {
                        fragment.showSelectCityDialog()
                    }
                } else {
                    fragment.attachActivity?.startActivity(LoginActivity::class.java)
                }
            }
            view == fragment.requireView().findViewById<View>(R.id.view_face_manager) -> {
                // Starts the screen from activity, not attachActivity as most other branches do.
                fragment.activity?.startActivity(FaceManagerActivity::class.java)
            }
            else -> {
                // do nothing
            }
        }
    }

}
