/*
 * Sends text, images or web links to WeChat through its open SDK, as a singleton built with the
 * app id from MyApplication. share is the common exit: it checks that WeChat is installed and that
 * the timeline is supported, builds a WXMediaMessage for the type, adds a thumbnail for images and
 * web pages, and sends the request. shareImageToWx turns a bitmap into base64 before calling
 * share. getInviteImageAndShare fetches a base64 image from the server and keeps a loading dialog
 * in mRequestDialog until the request ends.
 */
package valvavik.cocc.cocc_cdids.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.compressPicture
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.extentions.transformToBase64
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData
import valvavik.cocc.cocc_cdids.widget.LoadingDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信分享.
 */
class ShareUtil private constructor(private val appID: String) {
    /**
     * 分享到微信（w）.
     */
    private val wxApi by lazy { WXAPIFactory.createWXAPI(MyApplication.getInstance(), appID) }
    /**
     * 是否安装微信.
     */
    private val isWeiXinAppInstall = wxApi.isWXAppInstalled
    /**
     * 支持朋友圈.
     */
    private val isWXAppSupportAPI = isWeiXinAppInstall && wxApi.wxAppSupportAPI >= TIMELINE_SUPPORTED_VERSION

    /**
     * Loading 对话框
     */
    private var mRequestDialog: LoadingDialog? = null

    companion object {
        /**
         * 朋友圈显示须用一下参数.
         */
        private const val THUMB_SIZE = 100
        /**
         * wxAppSupportAPI must be at least this value for isWXAppSupportAPI to be true.
         */
        private const val TIMELINE_SUPPORTED_VERSION = 0x21020001
        private var instance: ShareUtil? = null

        /**
         * 获取分享对象.
         */
        fun getInstance(): ShareUtil {
            // The check is repeated inside the lock so only one instance is built. The install and
            // API-level fields are computed in the constructor, so they reflect WeChat's state at
            // that moment.
            if (instance == null) {
                synchronized(ShareUtil::class.java) {
                    if (instance == null) {
                        instance = ShareUtil(MyApplication.getInstance().weChatId)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 分享图片到微信（w）.
     *
     * @param bitmap      位图
     * @param description 描述
     * @param wxSceneSession 朋友圈分享：1 朋友分享：0
     */
    fun shareImageToWx(bitmap: Bitmap, description: String?, wxSceneSession: Int) {
        // If compression or the base64 conversion gives null, nothing is shared and no message is
        // shown.
        val content: ByteArray? = compressPicture(bitmap, 20 * 1024, 30)
        content?.let {
            it.transformToBase64()?.let { base64 ->
                share(wxSceneSession, 1, base64, description)
            }
        }
    }

    /**
     * 压缩位图字节流.
     *
     * @param bmp     位图
     * @param recycle 是否回收
     * @return 字节流
     */
    private fun bmpToByteArray(bmp: Bitmap, recycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (recycle) {
            bmp.recycle()
        }
        // The bytes are copied out before the close; closing a ByteArrayOutputStream does not
        // affect them.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 分享微信（w）.
     *
     * @param wxSceneSession 朋友圈分享：1 朋友分享：0
     * @param type        分享类型 文本：0 图片：1 其它为网页
     * @param content     内容
     * @param description 描述
     */
    fun share(wxSceneSession: Int, type: Int, content: String, description: String? = null): Boolean {
        val msg: WXMediaMessage
        val prefix: String
        when {
            !isWeiXinAppInstall -> {
                toastShort(R.string.not_install_wx)
                return false
            }
            // Only the value 1 counts as a timeline share for this check; any other value skips
            // it.
            wxSceneSession == 1 && !isWXAppSupportAPI -> {
                toastShort(R.string.not_support_time_line)
                return false
            }
        }

        when (type) {
            0 -> {
                prefix = "text"
                // 分享文本
                msg = WXMediaMessage(WXTextObject(content))
                msg.description = content
            }
            1 -> {
                prefix = "img"
                var base64 = content
                // Drops everything up to the first comma, so "data:image/png;base64,AAAA" becomes
                // "AAAA"; a string without a comma is decoded whole.
                val i = base64.indexOf(",")
                if (i != -1) {
                    base64 = base64.substring(i + 1)
                }
                // Base64.decode throws IllegalArgumentException on malformed input, and nothing
                // here catches it.
                val byteArray = Base64.decode(base64, Base64.DEFAULT)
                // 分享图片
                msg = WXMediaMessage(WXImageObject(byteArray))
                // Bytes that are not a decodable image make share return false without a toast.
                val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size) ?: return false
                // The thumbnail is always 100 by 100, whatever the source's aspect ratio. The full
                // bitmap is recycled on the next line and the thumbnail inside bmpToByteArray.
                val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
                bitmap.recycle()
                msg.thumbData = this.bmpToByteArray(thumbBmp, true)
            }
            else -> {
                prefix = "webpage"
                // 分享网页
                msg = WXMediaMessage(WXWebpageObject(content))
                msg.title = content

                val logo = BitmapFactory.decodeResource(MyApplication.getInstance().resources, R.mipmap.ic_launcher)
                msg.thumbData = this.bmpToByteArray(logo, true) // 设置消息中的缩略图

                description?.let {
                    msg.description = description
                }
            }
        }

        val api = wxApi
        val req = SendMessageToWX.Req()
        // The transaction is the type prefix followed by the current milliseconds, for example
        // "img" plus the clock value.
        req.transaction = prefix + System.currentTimeMillis()
        // The scene set next sends every value other than SendMessageToWX.Req.WXSceneSession to
        // the timeline.
        req.message = msg
        // 朋友圈：WXSceneTimeline 朋友：WXSceneSession
        req.scene = if (wxSceneSession == SendMessageToWX.Req.WXSceneSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        req.userOpenId = appID
        return api.sendReq(req)
    }

    /**
     * 获取邀请图片并且分享.
     *
     * @param context 上下文
     * @param wxSceneSession 朋友圈分享：1 朋友分享：0
     */
    fun getInviteImageAndShare(context: Context, wxSceneSession: Int, startName: String = "", endName: String = "") {
        showMRequestDialog(context)
        HttpRepository.getInstance().apiClass.getInviteImg(startName, endName)
                .transformThread()
                .subscribe(object : MConsumer<ResponseData<MutableMap<String, String?>>>() {
                    override fun onSuccess(data: ResponseData<MutableMap<String, String?>>) {
                        // The Boolean returned by share is ignored, so a failed send shows only
                        // the toasts inside share.
                        share(wxSceneSession, 1, data.data?.get("image") ?: "")
                    }

                    // The loading dialog is closed here on normal completion and in the error
                    // consumer below. onError shows a toast but does not dismiss the dialog
                    // itself.
                    override fun onComplete() {
                        dismissMRequestDialog()
                    }

                    override fun onError(code: Int, message: String?) {
                        toastShort(R.string.share_failed)
                    }
                }, object : ErrorConsumer {
                    override fun error(t: Throwable) {
                        dismissMRequestDialog()
                        toastShort(R.string.share_failed)
                    }
                })
    }

    /**
     * 显示请求框.
     *
     * @param context 上下文
     */
    private fun showMRequestDialog(context: Context) {
        // Each call replaces mRequestDialog, so a dialog that is still showing from an earlier
        // call loses its reference.
        mRequestDialog = LoadingDialog(context).apply { setText(R.string.ing_share) }
        mRequestDialog?.show()
    }

    /**
     * 关闭请求对话框.
     */
    private fun dismissMRequestDialog() {
        // Clearing the reference stops the singleton from holding the dialog and its context after
        // the request ends.
        mRequestDialog?.dismiss()
        mRequestDialog = null
    }
}
