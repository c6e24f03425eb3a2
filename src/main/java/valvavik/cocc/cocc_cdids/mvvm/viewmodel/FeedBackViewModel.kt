/*
 * Checks a feedback form, uploads up to three images through the base upload support, and submits
 * the feedback once every upload has succeeded. The flow starts in feedBack, which validates
 * input, resets state and sets the pending upload count. Each successful upload calls
 * onUpLoadImageSuccess, which adds the returned URL and submits when the count reaches zero. With
 * no images, feedBack submits directly. getFeedBackTypes runs on its own and publishes the
 * category list to feedBackTypes.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.containEmoji
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.FeedBackModel

class FeedBackViewModel : BaseUpImageViewModel<FeedBackModel>() {
    /**
     * Rebuilt on each feedBack call and read by feedBackWithImageInfo, so submission must not run
     * before feedBack has created it.
     */
    private lateinit var params: MutableMap<String, String>
    val feedBackResult = MutableLiveData<Boolean>()
    val feedBackTypes = MutableLiveData<ArrayList<String>>()
    /**
     * Number of image uploads still pending for the current submission.
     */
    private var mUploadSize: Int = 0
    private var mUploadImageUrl = ""
    private var mIsReply: Boolean = false
    //设置请求的model
    override fun providerModel(): FeedBackModel {
        return FeedBackModel()
    }

    override fun onUpLoadImageSuccess(qiniuImageUrl: String) {
        // Joins URLs with commas: the first success "a" gives "a", and the next success "b" gives
        // "a,b".
        mUploadImageUrl = if (mUploadImageUrl.isEmpty()) qiniuImageUrl else "$mUploadImageUrl,$qiniuImageUrl"
        // The feedback is sent only after the last pending upload. With three images it is sent
        // after the third success.
        mUploadSize--
        if (mUploadSize <= 0) {
            feedBackWithImageInfo(mUploadImageUrl)
        }
    }

    fun getFeedBackTypes() {

        mModel.getFeedBackTypes({
            setToast(-1, R.string.network_error)
        }, object : MConsumer<ResponseData<ArrayList<String>>>() {
            override fun onSuccess(data: ResponseData<ArrayList<String>>) {
                feedBackTypes.value = data.data
            }

            override fun onError(code: Int, msg: String?) {
                msg?.let {
                    setToast(code, msg)
                }
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
            }
        }, loginOverTime)
    }

    /**
     * 提交反馈
     * @param image String : 已上传图片地址，多张以逗号分隔
     */
    private fun feedBackWithImageInfo(image: String) {
        // An empty string here means the feedback has no images.
        params["image"] = image

        mModel.feedBack(mIsReply, params, {
            toastResId.value = R.string.network_error
            setDialogShowWithMsg(false)
        }, object : MConsumer<ResponseData<Any>>() {
            override fun onSuccess(data: ResponseData<Any>) {
                feedBackResult.value = true
            }

            override fun onError(code: Int, msg: String?) {
                msg?.let {
                    toastMsg.value = msg
                }
            }

            // Hides the loading dialog after a successful or failed server reply. Thrown errors
            // hide it in error() below.
            override fun onComplete() {
                setDialogShowWithMsg(false)
            }
        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.feed_back_fail
            }
        }, loginOverTime)
    }


    /**
     * 意见反馈
     * @param type String : 投诉 建议
     * @param content String : 具体内容
     * @param images ArrayList<String> : 待上传的图片，最多3张
     */
    fun feedBack(type: String, content: String?, images: ArrayList<String>, isReply: Boolean, mobile: String) {
        if (type.isEmpty()) {
            toastResId.value = R.string.select_feed_type
            return
        }
        // The length range is inclusive, so 4 characters are rejected and 300 are accepted.
        if (content.isNullOrEmpty() || content.length !in (5..300)) {
            toastResId.value = R.string.error_feedback
            return
        }
        // A valid phone number is needed only when the user asks for a reply.
        if (isReply && (mobile.isEmpty() || !mobile.verifyPhoneNum())) {
            toastResId.value = R.string.hint_feed_back_contact
            return
        }
        if (content.containEmoji()) {
            setToastResId(R.string.error_feedback_special_letter)
            return
        }
        // Checks stop at the first failure, so at most one error toast is shown and nothing is
        // sent.
        setDialogShow(true)
        // Clears the previous submission's parameters and URLs so they do not mix into this one.
        params = mutableMapOf()
        mIsReply = isReply
        mUploadImageUrl = ""
        params["type"] = type
        params["content"] = content
        params["mobile"] = mobile

        mUploadSize = images.size
        // The count set above is also what onUpLoadImageSuccess counts down from.
        when (mUploadSize) {
            0 -> {
                feedBackWithImageInfo("")
            }
            1 -> {
                upload(images[0])
            }
            2 -> {
                upload(images[0], images[1])
            }
            3 -> {
                upload(images[0], images[1], images[2])
            }
        }
    }
}
