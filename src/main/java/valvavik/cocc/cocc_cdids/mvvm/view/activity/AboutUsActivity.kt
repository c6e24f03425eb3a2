/*
 * Builds the about screen. initWidget sets the version row, attaches one shared click listener to
 * eight rows and asks the view model for app config. The observers in subscribeUi then react to
 * the config, to the version check result and to download progress. The config observer fills the
 * two QR-code lists that the WeChat and Weibo clicks later put into a bundle, so those extras stay
 * null until config arrives. showUpdateDialog creates the notification manager that
 * showDownloadProgress needs, so progress is only posted after an update dialog has been shown.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.AboutUsViewModel
import valvavik.cocc.cocc_cdids.widget.ItemInfoView
import valvavik.cocc.cocc_cdids.widget.UpdateAppDialog

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<AboutUsViewModel>() {
    /**
     * Filled by the mConfigData observer from the appAbout entry and read by the WeChat and Weibo
     * clicks; null until that entry arrives.
     */
    private var weChatQrCode: ArrayList<Map<String, String>>? = null
    private var weiBoQrCode: ArrayList<Map<String, String>>? = null
    /**
     * Created on the first progress update that is not complete, then reused, so only the progress
     * value changes between posts.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * Set only inside showUpdateDialog; while it is null, the cancel and notify calls in
     * showDownloadProgress do nothing.
     */
    private var manager: NotificationManager? = null

    private val mUpdateDialog by lazy { UpdateAppDialog(this) }
    /**
     * Built on first use and reused on every website click; the confirm listener opens a chooser
     * for a view intent on the fixed site address and then dismisses the dialog.
     */
    private val mWebsiteDialog: Dialog by lazy {
        createNormalDialog(
            this,
            0,
            R.string.turn_to_website,
            R.string.turn_to_ensure,
            DialogInterface.OnClickListener { dialog, which ->
                //跳转到浏览器
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val contentUrl = Uri.parse("https://www.transit-company.example/index.html")
                intent.data = contentUrl
                // Wrapping the intent in a chooser makes the user pick a browser each time instead
                // of going to a default one.
                startActivity(Intent.createChooser(intent, getString(R.string.select_browser)))
                dialog.dismiss()
            },
            R.string.cancel,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            },
            false,
            false
        )
    }

    override fun providerLayoutId(): Int = R.layout.activity_about_us

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerTitle(): Int = R.string.about_us

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerViewModel(): Class<AboutUsViewModel> = AboutUsViewModel::class.java

    override fun initWidget() {
        findViewById<ItemInfoView>(R.id.item_current_version).setRightText(
            getString(
                R.string.app_version,
                "3.0.1"
            )
        )
        //点击事件
        val l = View.OnClickListener {
            // Each branch compares the clicked view by identity with a fresh findViewById lookup
            // of one row; a view that matches none of them does nothing.
            when (it) {
                findViewById<ItemInfoView>(R.id.item_hot_line) -> {
                    //客服坐席
                    startActivity(ServicePhoneActivity::class.java)
                }
                findViewById<ItemInfoView>(R.id.item_official_website) -> {//跳转官方网站
                    mWebsiteDialog.show()
                }
                findViewById<ItemInfoView>(R.id.item_official_we_chat) -> { //微信
                    startActivityWithBundle(SocialMediaActivity::class.java, Bundle().apply {
                        putInt("title", R.string.official_wei_chat)
                        putSerializable("qr_code", weChatQrCode)
                    })
                }
                findViewById<ItemInfoView>(R.id.item_official_wei_bo) -> { //微博
                    startActivityWithBundle(SocialMediaActivity::class.java, Bundle().apply {
                        putInt("title", R.string.official_wei_bo)
                        putSerializable("qr_code", weiBoQrCode)
                    })
                }
                findViewById<ItemInfoView>(R.id.item_current_version) -> { //检测版本
                    // Only starts the check; the result arrives through the mAppVersion observer
                    // in subscribeUi.
                    mViewModel?.checkAppVersion()
                }
                findViewById<ItemInfoView>(R.id.item_protocol_user) -> { //用户协议
                    WebArgs(WebActivity.userProtocolUrl).launch(this)
                }
                findViewById<ItemInfoView>(R.id.item_protocol_privacy) -> { //隐私协议
                    WebArgs(WebActivity.userPrivacyUrl).launch(this)
                }
                findViewById<ItemInfoView>(R.id.item_protocol_face) -> { //人脸采集说明
                    WebArgs(WebActivity.theFaceOpenUrl).launch(this)
                }
            }
        }
        // The same listener l serves all eight rows, so every row passed here needs a matching
        // branch above.
        setOnClickListener(
            findViewById<ItemInfoView>(R.id.item_hot_line),
            findViewById<ItemInfoView>(R.id.item_official_website),
            findViewById<ItemInfoView>(R.id.item_official_we_chat),
            findViewById<ItemInfoView>(R.id.item_official_wei_bo),
            findViewById<ItemInfoView>(R.id.item_current_version),
            findViewById<ItemInfoView>(R.id.item_protocol_user),
            findViewById<ItemInfoView>(R.id.item_protocol_privacy),
            findViewById<ItemInfoView>(R.id.item_protocol_face),
            listener = l
        )
        //拉取配置信息
        mViewModel?.getAppConfig()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            //接收配置信息
            mConfigData.observe(this@AboutUsActivity, Observer {
                // Only entries whose configType is appAbout are used; if several arrive, the lists
                // from the last one are kept.
                it.forEach { d ->
                    when (d.configType) {
                        "appAbout" -> {
                            weChatQrCode = d.config.wechat
                            weiBoQrCode = d.config.weibo
                        }
                    }
                }
            })
            mAppVersion.observe(this@AboutUsActivity, Observer {
                // A null result, or one carrying neither version, counts as up to date and shows
                // the latest-version toast.
                if (it == null || (it.appVersion == null && it.grayVersion == null)) { //没有更新
                    this.setToastResId(R.string.version_latest)
                    return@Observer
                }
                when {
                    //强制升级判断
                    it.isGray && it.appVersion != null && it.appVersion!!.isRenewal && it.appVersion!!.isForce && it.appVersion!!.forceVersion > 202109012 -> {
                        // Branches are checked in order and only the first match runs. A gray user
                        // whose appVersion is a renewal with isForce set and forceVersion above
                        // 202109012 gets a forced dialog, even if a gray version also exists.
                        it.appVersion!!.apply {
                            showUpdateDialog(this.info, this.packageUrl, this.name, true)
                        }
                    }
                    // Reached only when the forced branch did not match; a gray version with
                    // isRenewal set and version above 202109012 gets an optional dialog.
                    it.isGray && it.grayVersion != null && it.grayVersion!!.isRenewal && it.grayVersion!!.version > 202109012 -> { //灰度
                        it.grayVersion!!.apply {
                            showUpdateDialog(this.info, this.packageUrl, this.name, false)
                        }
                    }
                    //正式升级判断
                    it.appVersion != null && it.appVersion!!.isRenewal && it.appVersion!!.version > 202109012 -> { //正式
                        // Example: isGray is false and appVersion is a renewal with version above
                        // 202109012, but forceVersion is not above it even though isForce is true,
                        // so the dialog opens as optional. If no branch matches, the else shows
                        // the latest-version toast.
                        it.appVersion!!.apply {
                            showUpdateDialog(
                                this.info,
                                this.packageUrl,
                                this.name,
                                this.isForce && this.forceVersion > 202109012
                            )
                        }
                    }
                    else -> this.setToastResId(R.string.version_latest)
                }
            })
            // Each emitted pair goes to showDownloadProgress, which also removes the notification
            // when the two values are equal.
            mDownloadProgress.observe(this@AboutUsActivity, Observer<Pair<Long, Long>> {
                //发送通知
                showDownloadProgress(it)
            })
        }
    }

    /**
     * 显示更新对话框
     */
    private fun showUpdateDialog(
        info: String,
        downloadUrl: String,
        versionName: String,
        isForce: Boolean
    ) {
        // The manager is fetched lazily here. Downloads only start from this dialog's button, so
        // it is normally set before any progress arrives.
        if (manager == null) {
            manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        mUpdateDialog
            .setTitle(getString(R.string.update_version, versionName))
            .setContent(info)
            .setPositionButton(getString(R.string.update_version_immediately)) {
                // A forced dialog stays open while the download runs; an optional one closes
                // first.
                if (isForce.not()) {
                    mUpdateDialog.dismiss()
                }
                mViewModel?.downloadUpdate(downloadUrl, versionName)
            }
            .setNegativeButton(if (isForce) null else View.OnClickListener {
                mUpdateDialog.dismiss()
            })
            .show()
    }


    private fun showDownloadProgress(data: Pair<Long, Long>) {
        // Equal values mean the download has finished, so the notification with id 10 is removed
        // and nothing new is posted.
        if (data.first == data.second) {
            manager?.cancel(10)
            return
        }
        if (builder == null) {
            // The channel id is the package prefix joined to the download-channel string resource.
            builder = NotificationCompat.Builder(
                this,
                "valvavik.cocc.cocc_cdids" + getString(R.string.notification_channel_download_id)
            ).apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(getString(R.string.notification_channel_download_title))
            }
        }
        // The first value is treated as the whole and the second as the part: first 200 and second
        // 50 give (50 / 200.0) * 100 = 25 on a scale of 100.
        builder!!.setProgress(
            100,
            ((data.second / data.first.toDouble()) * 100).toInt(),
            false
        )
        // Posts under the same id 10 that cancel uses, so each update replaces the previous
        // notification.
        manager?.notify(10, builder!!.build())
    }
}
