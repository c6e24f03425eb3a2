/*
 * Confirmation screen for the ticket passed in the ticketId extra. The commit button stays
 * disabled while a countdown runs. After that, the user must type a fixed phrase before the view
 * model's handleGrayList is called. When mHandleResult emits, the screen returns RESULT_OK and
 * closes. The countdown subscription is kept so onDestroy can dispose it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.countDownTime
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.RecoverRightViewModel

import kotlinx.android.synthetic.main.activity_recovery_right.*

class RecoverRightActivity:BaseActivity<RecoverRightViewModel>(){
    // Null when the extra is missing, and then a correct entry sends nothing.
    private var mTicketId:String? = null
    private var mDisposable: Disposable? = null

    override fun providerLayoutId(): Int {
        return R.layout.activity_recovery_right
    }

    override fun providerViewModel(): Class<RecoverRightViewModel> {
        return RecoverRightViewModel::class.java
    }

    override fun getBundleData() {
        mTicketId = intent.getStringExtra("ticketId")
    }

    override fun initWidget() {
        // The button shows the remaining time until the countdown completes or fails.
        startCountDownTimer()
        tv_recover_commit.isEnabled = false

        tv_recover_commit.setOnClickListener {
            // The typed text must match the recover_hint_right string exactly, including case and
            // spacing.
            if (et_recover.text.toString() == getString(R.string.recover_hint_right)){
                tv_recover_error.visibility = View.GONE
                mTicketId?.let {
                    mViewModel?.handleGrayList(it)
                }
            }else{
                // The toast drops the first character of the error string.
                toast(getString(R.string.recover_hint_error).substring(1))
                tv_recover_error.visibility = View.VISIBLE
            }

        }
    }


    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }


    override fun providerTitle(): Int {
        return R.string.recover_title
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    @SuppressLint("StringFormatInvalid")
    private fun startCountDownTimer() {
        // Each tick value is formatted into the button text. Completion and error both call
        // enableCommitButton, so the button becomes usable even if the timer fails.
        mDisposable = countDownTime(Consumer {
            tv_recover_commit.text = getString(R.string.recover_hint_timer,it)
        }, Action {
            enableCommitButton()
        }, Consumer {
            enableCommitButton()
        })
    }

    private fun enableCommitButton() {
        tv_recover_commit.isEnabled = true
        tv_recover_commit.text = getString(R.string.recover_hint_confirm)
        tv_recover_commit.setBackgroundResource(R.drawable.bg_blue_rad_4dp)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Any emission, whatever its value, is treated as success.
        mViewModel?.mHandleResult?.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onDestroy() {
        // Disposing stops later ticks from touching views after the activity is destroyed.
        mDisposable?.dispose()
        mDisposable = null
        super.onDestroy()

    }
}
