/*
 * Shows a screen with three choices: register, continue as guest, or log in. On devices with a
 * display cutout it pushes the register link clear of the cutout. On setup it loads a cached
 * home-page entry into WebActivity. If a stored language-change location is set, it redirects once
 * to the home or login screen and then clears that value.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.args.LoginRegisterOrResetArgs
import valvavik.cocc.cocc_cdids.data.HomeIndex
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import com.google.gson.Gson

/**
 * 功能描述  登录选择页面
 */
class LoginPickActivity : FullScreenActivity<BaseViewModel>() {

    override fun providerLayoutId() = R.layout.activity_login_pick

    //fullScreen 流海控制，也即是沉浸式 (刘海屏适配) with FullScreenActivity
    override fun isSetInnerLayoutFullScreen() = true

    override fun initWidget() {
        // One listener serves all three views. It finds the clicked one by comparing it to a fresh
        // findViewById lookup for each branch.
        val listener = View.OnClickListener { v ->
            when (v) {
                findViewById<TextView>(R.id.tv_login_pick_register) -> {
                    LoginRegisterOrResetArgs(false).launch(this)
                }
                findViewById<TextView>(R.id.tv_login_pick_guest) -> {//点击游客即可直接进入
                    MainActivity.goMainActivity(this)
                    // Finishing here removes this screen from the back stack, so Back from the
                    // main screen does not return to it.
                    finish()
                }
                findViewById<TextView>(R.id.tv_login_pick) -> {
                    startActivity(activity = this, cls = LoginActivity::class.java)//跳到登录页面
                }
                else -> {}
            }
        }
        setOnClickListener(arrayOf<View>(
            findViewById(R.id.tv_login_pick_register),
            findViewById(R.id.tv_login_pick_guest),
            findViewById(R.id.tv_login_pick)
        ), listener)

        // Display cutout data exists only from API 28 on, so older devices keep the layout's
        // default margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            findViewById<ConstraintLayout>(R.id.cl_login_pick).setOnApplyWindowInsetsListener { _, insets ->
                val cutout = insets.displayCutout
                cutout?.apply {
                    val view = findViewById<TextView>(R.id.tv_login_pick_register)
                    val lp = view.layoutParams as ConstraintLayout.LayoutParams
                    // The margins are the safe insets plus fixed offsets. For example, a top inset
                    // of 80px at density 3 gives a top margin of 80 + 30 = 110px.
                    lp.setMargins(
                        cutout.safeInsetLeft,
                        cutout.safeInsetTop + 10.dpToPx(),
                        cutout.safeInsetRight + 16.dpToPx(),
                        cutout.safeInsetBottom
                    )
                }
                insets.consumeSystemWindowInsets()
            }
        }

        // This runs before the language redirect below, so WebActivity has the cached URL even if
        // this screen goes straight to the main page.
        initWebUrlFromSp()  //如果之前有保存的首页链接还是恢复一下

        val languageChangeLocation = SpHelper.getInstance().getLanguageChangeLocation()
        if(!languageChangeLocation.isNullOrEmpty()){
            when (languageChangeLocation) {
                LOCATION_LANGUAGE_CHANGE_HOME -> {
                    MainActivity.goMainActivity(this)
                    finish()
                }
                LOCATION_LANGUAGE_CHANGE_LOGIN -> {
                    startActivity(activity = this, cls = LoginActivity::class.java)
                }
                else -> {}
            }
            // Clearing the stored location makes the redirect happen only once.
            SpHelper.getInstance().saveLanguageChangeLocation("")//重置
        }

    }

    /**
     * 从缓存中恢复首页链接
     */
    private fun initWebUrlFromSp() {
        val cacheIndex = SpHelper.getInstance().getHomeIndex()
        if (cacheIndex.isNotEmpty()) {
            try {
                val temp = Gson().fromJson(cacheIndex, HomeIndex::class.java)
                // Gson can return null, for example for a JSON "null" string. Parse errors are
                // only printed, so a bad cache leaves the URL unchanged.
                if (temp != null) {
                    WebActivity.setUrl(temp)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
