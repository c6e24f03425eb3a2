/*
 * Runs the settings screen, where the user sees the cache size, picks a default start page, turns
 * push notices on or off, manages the account, logs out or opens the app store page. onCreate asks
 * the view model for the cache size. initWidget shows or hides rows by login state and routes
 * every click through one listener. subscribeUi observes two LiveData values that update the cache
 * row and the notice switch. mDefaultStartPage is shared by initWidget, the page dialog callback
 * and setDefaultPage, and mWebView lives from the first cache clear until onDestroy.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.extentions.createNormalDialog
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.StartPageDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.SettingViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置页面
 */
class SettingActivity : BaseActivity<SettingViewModel>() {
    // Created only when the user first clears the cache, then reused for later clears and
    // destroyed in onDestroy.
    private var mWebView: WebView? = null
    override fun providerToolbar(): Toolbar? = top_toolbar as Toolbar

    override fun providerViewModel(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun providerTitle(): Int = R.string.setting

    override fun providerLayoutId(): Int = R.layout.activity_setting

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is not returned here; it arrives through the mCacheSize observer set up in
        // subscribeUi.
        mViewModel?.getCacheSize()
    }

    // 0 shows the home label; any other value shows the QR code page label.
    internal var mDefaultStartPage: Int = 0
    override fun initWidget() {
        mDefaultStartPage = UserManager.instance.defaultStartPage()
        setDefaultPage()
        // The older settings screen's rows of the shared layout
        ll_message_notice.visibility = View.GONE
        ll_update.visibility = View.GONE

        if (!UserManager.instance.isLogIn) {
            btn_logout.visibility = View.GONE
            fl_setting_notice.visibility = View.GONE
        } else {
            // If there is no user object, push counts as enabled.
            val enablePush: Boolean = UserManager.instance.user?.isEnablePush ?: true

            sc_setting_notice.isChecked = enablePush
            // The enabled flag starts equal to the checked state, and each push-result emission
            // flips both, so the two stay paired.
            sc_setting_notice.isEnabled = enablePush
        }

        val listener = View.OnClickListener { view ->
            when (view) {
                item_account_manager -> {
                    if (UserManager.instance.isLogIn) {
                        startActivity(this, ManagerAccountActivity::class.java)
                        MobUtil.sendEvent("UMengEventMine_setting_accountManage")
                    } else {
                        showMToast(R.string.error_login_over_time)
                    }
                }
                item_default_start_page -> {
                    if (UserManager.instance.isLogIn) {
                        mSelectPageDialog.show(supportFragmentManager, "select_page")
                    } else {
                        showMToast(R.string.error_login_over_time)
                    }
                }
                item_clean_cache -> {
                    // Built with the application context, so the WebView does not hold this
                    // activity.
                    if (null == mWebView) {
                        mWebView = WebView(MyApplication.instance)
                    }
                    mWebView?.clearCache(true)
                    mViewModel?.cleanCache()
                }
                btn_logout -> {
                    mViewModel?.logout()
                    // The screen closes right after logout is requested, without waiting for any
                    // result.
                    finish()
                }
                item_go_rank -> goRank()

                view_setting_notice -> {
                    // Turning notices off needs confirmation in a dialog, while turning them on
                    // calls the view model directly; in both cases the switch only changes when
                    // mSwitchNoticePushResult emits.
                    if (sc_setting_notice.isChecked) {
                        mCloseNoticeDialog.show()
                    } else {
                        mViewModel?.switchNoticePush()
                    }
                }
            }
        }

        setOnClickListener(item_account_manager, item_default_start_page, item_clean_cache, btn_logout, item_go_rank, view_setting_notice, listener = listener)
    }

    private val mSelectPageDialog: StartPageDialog by lazy {
        StartPageDialog.newInstance(object : StartPageDialog.PageSelectListener {
            override fun onPageSelected(page: Int) {
                // Picking the page that is already set does nothing; otherwise the choice is saved
                // in UserManager and the row label is refreshed.
                if (mDefaultStartPage != page) {
                    mDefaultStartPage = page
                    UserManager.instance.setDefaultStartPage(mDefaultStartPage)
                    setDefaultPage()
                }
            }
        })
    }

    private fun goRank() {
        try {
            // If no app can handle the market scheme, startActivity throws, and the catch shows a
            // toast instead.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            showMToast(R.string.not_install_market)
        }

    }

    internal fun setDefaultPage() {
        // For example, a page value of 2 shows the QR code page label, the same as 1.
        item_default_start_page.setRightText(getString(if (mDefaultStartPage == 0) R.string.nav_home else R.string.qr_code_page))
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mCacheSize.observe(this@SettingActivity, Observer {
                item_clean_cache.setRightText(it)
            })

            mSwitchNoticePushResult.observe(this@SettingActivity, Observer {
                // Each emission flips the switch once, whatever value it carries.
                sc_setting_notice.toggle()
                sc_setting_notice.isEnabled = !sc_setting_notice.isEnabled
            })
        }
    }

    // Built lazily on first use, so it is created once and then reused.
    private val mCloseNoticeDialog: Dialog by lazy {
        createNormalDialog(this@SettingActivity, R.string.notice_close_title, R.string.notice_close_content,
                R.string.recover_hint_confirm, DialogInterface.OnClickListener { dialog, which ->
            mViewModel?.switchNoticePush()
            dialog.dismiss()
        }, R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }, true, true)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so no stale
        // reference remains.
        if (mWebView != null) {
            mWebView?.destroy()
            mWebView = null
        }
        super.onDestroy()
    }
}
