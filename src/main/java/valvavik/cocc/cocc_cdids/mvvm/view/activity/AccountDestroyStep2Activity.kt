/*
 * Runs the second step of account deletion. It collects a free-text reason and passes it to step
 * three in the bundle under the key reason, doing no view-model work of its own.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

/**
 * 注销
 * 填写注销原因
 */
class AccountDestroyStep2Activity : BaseActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int =
        R.layout.activity_account_destroy_step2

    override fun providerTitle(): Int = R.string.account_destroy

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun initWidget() {
        this.window.statusBarColor = Color.parseColor("#FFFFFF")
        //点击事件
        val l = View.OnClickListener {
            when (it) {
                findViewById<TextView>(R.id.tv_account_destroy_next) -> {
                    startActivityWithBundle(AccountDestroyStep3Activity::class.java, Bundle().apply {
                        // Always yields a non-null string: a null Editable falls to the elvis
                        // default, and an empty one returns "" from run, so step three gets ""
                        // when nothing was typed.
                        putString("reason",findViewById<EditText>(R.id.et_account_destroy).text?.run {
                            if (this.isNullOrEmpty()) return@run ""
                            toString()
                        } ?: "")
                    })
                }
            }
        }
        // Only the next button is wired; the reason field is read at tap time, not tracked as it
        // changes.
        setOnClickListener(findViewById<TextView>(R.id.tv_account_destroy_next), listener = l)
    }
}
