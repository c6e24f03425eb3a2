/*
 * Shows a success screen built from SuccessArgs read off the intent: a title, an optional
 * description, a back button and an auto-close countdown. The back button and both countdown end
 * callbacks all go through onBackPressed, which jumps to MainActivity when isToMain is set and
 * otherwise closes normally. The countdown subscription is kept so onDestroy can dispose it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.SuccessArgs
import valvavik.cocc.cocc_cdids.extentions.countDownTime
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import io.reactivex.disposables.Disposable

class MySuccessActivity : BaseActivity<BaseViewModel>() {

    private var mArgs: SuccessArgs? = null
    private var mCountDownTime: Disposable? = null

    override fun providerLayoutId(): Int = R.layout.activity_my_success

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        mArgs = SuccessArgs.deserializeFrom(intent)
    }

    override fun initWidget() {
        mArgs?.also { args ->
            findViewById<TextView>(R.id.tv_success_title).also { title ->
                title.text = args.title
            }

            // The description view is made visible only for a non-empty desc; otherwise it keeps
            // its layout visibility.
            args.desc?.takeIf { !it.isNullOrEmpty() }?.also { desc ->
                findViewById<TextView>(R.id.tv_success_desc).also { descView ->
                    descView.visibility = View.VISIBLE
                    descView.text = args.desc
                }
            }
        }

        findViewById<TextView>(R.id.tv_success_back).also {
            it.setOnClickListener { onBackPressed() }
        }

        startCountDown()

    }

    private fun startCountDown() {
        // The first callback shows the remaining time on each tick; the other two callbacks both
        // leave through onBackPressed.
        mCountDownTime = countDownTime({ time ->
            findViewById<TextView>(R.id.tv_success_time).also {
                it.text = getString(R.string.auto_close, time)
            }
        },
        {
            onBackPressed()
        },
        {
            onBackPressed()
        }, 4L)
    }

    override fun onBackPressed() {
        mArgs?.also {
            // With isToMain set, the main screen opens instead and super is skipped, so this code
            // does not finish the activity.
            if (it.isToMain) {
                MainActivity.goMainActivity(this)
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        mCountDownTime?.also {
            // Disposing stops the countdown from calling back into a destroyed activity.
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }

}
