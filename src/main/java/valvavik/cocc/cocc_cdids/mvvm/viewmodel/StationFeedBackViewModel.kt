/*
 * Checks feedback input, uploads any attached images through the base upload flow and then sends
 * the feedback to the server; it also loads the paged feedback list. stationFeedBack fills the
 * shared params map and the upload counter. Each onUpLoadImageSuccess call lowers the counter, and
 * the last one triggers feedBack. getFeedBackList and getMoreDiscoverData share mCurPage, which
 * every failure path steps back.
 */
package valvavik.cocc.cocc_cdids.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.extentions.verifyPhoneNum
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.PageData
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.mvvm.model.StationFeedBackModel

class StationFeedBackViewModel : BaseUpImageViewModel<StationFeedBackModel>() {

    /**
     * Set to true only when the server accepts the feedback.
     */
    val feedBackResult = MutableLiveData<Boolean>()
    /**
     * Kept between stationFeedBack and the upload callbacks, so the fields survive until the last
     * image URL arrives.
     */
    private val params = mutableMapOf<String, String>()
    /**
     * Number of image uploads still outstanding.
     */
    private var mUploadSize = 0
    private var mUploadImageUrl = ""

    /**
     * URLs are joined with commas in the order the callbacks arrive, e.g. "a" then "b" gives
     * "a,b". The submit happens once the counter drops to 0.
     */
    override fun onUpLoadImageSuccess(qiniuImageUrl: String) {
        mUploadImageUrl = if (mUploadImageUrl.isEmpty()) qiniuImageUrl else "$mUploadImageUrl,$qiniuImageUrl"
        // 上传完图片成功 ,判断当前所有的图片是否已经上传完毕
        mUploadSize--
        if (mUploadSize <= 0) {
            params["image"] = mUploadImageUrl
            feedBack(params)
        }
    }

    // 反馈意见 有图片时先上传七牛云获取图片链接 再把地址等参数提交服务器
    fun stationFeedBack(value: String?, stationName: String?, type: String, isPhoneReply: Boolean, mobile: String = "", images: ArrayList<String>) {
        // Content must be 5 to 300 characters inclusive.
        if (value.isNullOrEmpty() || (value.length < 5 || value.length > 300)) {
            toastResId.value = R.string.error_feedback
            return
        }
        // A valid mobile number is required only when isPhoneReply is false.
        if (!isPhoneReply && (mobile.isEmpty() || !mobile.verifyPhoneNum())) {
            toastResId.value = R.string.hint_feed_back_contact
            return
        }
        params["content"] = value
        params["stationName"] = stationName ?: ""
        params["type"] = type
        // false maps to "1" and true maps to "2".
        params["isPhoneReply"] = if (!isPhoneReply) "1" else "2"
        params["mobile"] = mobile
        params["userId"] = UserManager.instance.user?.userId ?: ""
        // Resets the counter, the URLs and the stale "image" entry, so a second submission does
        // not reuse URLs from an earlier attempt.
        mUploadSize = images.size
        mUploadImageUrl = ""
        params.remove("image")
        // With more than three images no branch matches, so nothing is uploaded or submitted.
        when (mUploadSize) {
            0 -> feedBack(params) // 没有图片 直接上传服务器
            1 -> upload(images[0])
            2 -> upload(images[0], images[1])
            3 -> upload(images[0], images[1], images[2])
        }
    }

    private fun feedBack(params: MutableMap<String, String>) {
        // The first lambda handles network failure. It hides the dialog and shows the network
        // error.
        mModel.stationFeedBack(params, { toastResId.value = R.string.network_error; setDialogShowWithMsg(false) },
                object : MConsumer<ResponseData<Any>>() {
                    override fun onSuccess(data: ResponseData<Any>) {
                        this@StationFeedBackViewModel.feedBackResult.value = true
                    }

                    override fun onError(code: Int, msg: String?) {
                        msg?.let { this@StationFeedBackViewModel.toastMsg.value = it }
                    }

                    override fun onComplete() {
                        setDialogShowWithMsg(false)
                    }
                }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShowWithMsg(false)
                this@StationFeedBackViewModel.toastResId.value = R.string.feed_back_fail
            }

        })
    }

    // 反馈意见列表
    val mFeedBackList = MutableLiveData<ArrayList<FeedBackList>>()
    var mCurPage = 1
    var isFirstLoad = true
    /**
     * The loading dialog is shown only on the first call, and later refreshes rely on
     * showRefreshIcon.
     */
    fun getFeedBackList(page: Int, pageSize: Int = 10) {
        mCurPage = page
        if (isFirstLoad) {
            setDialogShow(true)
            isFirstLoad = false
        }
        // 获取反馈列表
        mModel.getFeedBackList({
            setDialogShow(false)
            showRefreshIcon.value = false
            netWorkError.value = true
            // Undoes the increment from getMoreDiscoverData so the next load-more retries the same
            // page. Page 1 is never decremented.
            if(mCurPage != 1){
                mCurPage--
            }
        }, mCurPage, pageSize, object : MConsumer<ResponseData<PageData<FeedBackList>>>() {
            override fun onSuccess(data: ResponseData<PageData<FeedBackList>>) {
                // May be null if the response carries no data.
                mFeedBackList.value = data.data?.list
            }

            override fun onError(code: Int, msg: String?) {
                msg?.let { toastMsg.value = it }
                if(mCurPage != 1){
                    mCurPage--
                }
            }

            override fun onComplete() {
                netWorkError.value = false
                setDialogShow(false)
                showRefreshIcon.value = false
            }

        }, object : ErrorConsumer {
            override fun error(t: Throwable) {
                setDialogShow(false)
                showRefreshIcon.value = false
                toastResId.value = R.string.error_server
                if(mCurPage != 1){
                    mCurPage--
                }
            }
        })
    }

    /**
     * Increments first and then loads. For example, page 2 becomes 3, and a failed request brings
     * it back to 2.
     */
    fun getMoreDiscoverData() {
        mCurPage++
        getFeedBackList(mCurPage)
    }

    override fun providerModel(): StationFeedBackModel = StationFeedBackModel(loginOverTime)
}
