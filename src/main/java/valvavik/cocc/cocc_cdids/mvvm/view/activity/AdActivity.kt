/*
 * Full-screen splash ad that reads the ad arguments from the intent to get a countdown length and
 * a local image path. The image is shown with MyAppGlideModule, and an RxJava interval updates the
 * skip label each second. Tapping skip, pressing back or the countdown finishing all lead to
 * goNextActivity, which picks the next screen from the login state. The timer subscription is kept
 * in a field so onDestroy can dispose of it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import android.os.Bundle

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.AdArgs
import valvavik.cocc.cocc_cdids.extentions.elseWithReturn
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.extentions.startActivityFinish
import valvavik.cocc.cocc_cdids.extentions.thenWithReturn
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_ad.*

import java.util.concurrent.TimeUnit

class AdActivity : FullScreenActivity<BaseViewModel>() {
    private var mArgs: AdArgs? = null
    private var subscribe: Disposable? = null
    /**
     * Seconds to count down; onCreate replaces the default 3 with the ad's duration before the
     * timer starts.
     */
    private var mCodeMaxLimit = 3

    override fun getBundleData() {
        mArgs = AdArgs.deserializeFrom(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mArgs == null) {
            throw NullPointerException()
        }
        mCodeMaxLimit = mArgs!!.ad.duration
        tv_skip.text = getString(R.string.skip_time, mCodeMaxLimit)
        if (mArgs == null) {
            throw NullPointerException()
        }
        val imagePath = mArgs!!.ad.localPath ?: throw NullPointerException()
        MyAppGlideModule.load(this, imagePath, iv_ad)

        startTimer()
    }

    override fun initWidget() {
        tv_skip.setOnClickListener { goNextActivity() }
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_ad
    }

    override fun onDestroy() {
        super.onDestroy()
        if (subscribe != null) {
            if (!subscribe!!.isDisposed) {
                subscribe!!.dispose()
            }
            subscribe = null
        }
    }

    private fun goNextActivity() {
        elseWithReturn(!UserManager.getInstance().isLogIn thenWithReturn {
            startActivityFinish(this@AdActivity, LoginPickActivity::class.java)
        }, {
            MainActivity.goMainActivity(this)
        })
    }

    private fun startTimer() {
        // Emits 0 through mCodeMaxLimit, one value per second, starting at once; with a duration
        // of 3 the label reads 3, 2, 1, 0, and completion then moves on. Errors are swallowed, so
        // a failed timer leaves the user to skip by hand.
        subscribe =
            Observable.intervalRange(0, (mCodeMaxLimit + 1).toLong(), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    logI("广告秒数:$it", "ad")
                    tv_skip.text = getString(R.string.skip_time, mCodeMaxLimit - it)
                }, Consumer<Throwable> {
                    //计时出错时不做处理
                }, Action {
                    subscribe?.dispose()
                    goNextActivity()
                })
    }

    override fun onBackPressed() {
        goNextActivity()
    }

}
