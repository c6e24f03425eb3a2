/*
 * Fetches, starts and cancels an arrival notice through ArriveNoticeModel, using the same pattern
 * each time: show a dialog, subscribe, publish success to LiveData, then hide the dialog on
 * completion or on a thrown error. getArriveNotice and startArriveNotice both write
 * mArriveNoticeInfo, so observers see the latest notice whichever call produced it. Failures show
 * the server message when there is one, otherwise an action-specific string resource, and are
 * logged with their code and message.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ArriveNoticeInfo
import valvavik.cocc.cocc_cdids.extentions.addTo
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.ArriveNoticeModel

class ArriveNoticeViewModel : BaseViewModel() {

	private val mModel = ArriveNoticeModel(loginOverTime)

	/** 到宾通知信息 */
	val mArriveNoticeInfo = MutableLiveData<ArriveNoticeInfo>()
	/**
	 * Only ever set to true, after a successful cancellation. Failures are reported by toast and
	 * leave it unchanged.
	 */
	val mCancel = MutableLiveData<Boolean>()

	/** 获取到宾通知 */
	fun getArriveNotice() {
		setDialogShow(true)
		mModel.getArriveNotice()
			.subscribe(object : MConsumer<ResponseData<ArriveNoticeInfo>>() {
				override fun onSuccess(data: ResponseData<ArriveNoticeInfo>) { mArriveNoticeInfo.value = data.data }
				override fun onError(code: Int, msg: String?) {
					if (msg.isNullOrEmpty()) setToastResId(R.string.error_notice)
					else setToastText(msg)
					logE("get arrive notice error, code = $code, msg = $msg")
				}
				override fun onComplete() { setDialogShow(false) }
			}, object : ErrorConsumer {
				override fun error(t: Throwable) {
					setDialogShow(false)
					setToastResId(R.string.error_notice)
					logE("get arrive notice throwable, $t")
				}
			})
			.addTo(autoDisposable)
	}

	/** 取消到宾通知 */
	fun cancelArriveNotice() {
		setDialogShow(true)
		mModel.cancelArriveNotice()
			.subscribe(object : MConsumer<ResponseData<Any>>() {
				override fun onSuccess(data: ResponseData<Any>) { mCancel.value = true }
				override fun onError(code: Int, msg: String?) {
					if (msg.isNullOrEmpty()) setToastResId(R.string.error_cancel)
					else setToastText(msg)
					logE("cancel arrive notice error, code = $code, msg = $msg")
				}
				override fun onComplete() { setDialogShow(false) }
			}, object : ErrorConsumer {
				override fun error(t: Throwable) {
					setDialogShow(false)
					setToastResId(R.string.error_cancel)
					logE("cancel arrive notice throwable, $t")
				}
			})
			.addTo(autoDisposable)
	}

	/**
	 * 开启到宾通知
	 */
	fun startArriveNotice(arriveTime: String?) {
		// A null or empty time returns before any dialog or request, and the isNullOrEmpty
		// contract lets arriveTime pass below as a non-null String.
		if (arriveTime.isNullOrEmpty()) return
		setDialogShow(true)
		mModel.startArriveNotice(arriveTime)
			.subscribe(object : MConsumer<ResponseData<ArriveNoticeInfo>>() {
				// Replaces any previously fetched notice, so the screen shows the one the server
				// returned for the new start.
				override fun onSuccess(data: ResponseData<ArriveNoticeInfo>) { mArriveNoticeInfo.value = data.data }
				override fun onError(code: Int, msg: String?) {
					if (msg.isNullOrEmpty()) setToastResId(R.string.error_start)
					else setToastText(msg)
					logE("get arrive notice error, code = $code, msg = $msg")
				}
				override fun onComplete() { setDialogShow(false) }
			}, object : ErrorConsumer {
				override fun error(t: Throwable) {
					setDialogShow(false)
					setToastResId(R.string.error_start)
					logE("get arrive notice throwable, $t")
				}
			})
			.addTo(autoDisposable)
	}
}
