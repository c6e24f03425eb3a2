/*
 * Lets the user edit a nickname and hands the result back to the screen that launched this one.
 * getBundleData reads InfoModifyArgs from the launching Intent into mArgs. initWidget then
 * pre-fills the edit field from mArgs and wires the modify button. The button rejects empty input;
 * otherwise it returns the text as an activity result and closes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.InfoModifyArgs
import valvavik.cocc.cocc_cdids.extentions.toastShort
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

class InfoModifyActivity : BaseActivity<BaseViewModel>() {
    /**
     * Stays null when there is no intent, and then initWidget leaves the edit field empty.
     */
    private var mArgs: InfoModifyArgs? = null

    override fun providerLayoutId(): Int = R.layout.activity_info_modify

    override fun providerTitle(): Int = R.string.modify_nick_name

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun getBundleData() {
        intent?.let { mArgs = InfoModifyArgs.deserializeFrom(it) }
    }

    override fun initWidget() {
        mArgs?.let { args ->
            findViewById<AppCompatEditText>(R.id.et_info).setText(args.nickname)
            // Moves the cursor past the last character so the user can keep typing, e.g. position
            // 3 for a three-letter name.
            args.nickname?.let {
                findViewById<AppCompatEditText>(R.id.et_info).setSelection(it.length)
            }
        }
        setOnClickListener(findViewById<Button>(R.id.btn_modify)) { view: View ->
            when (view) {
                // Matches the clicked view against the same button looked up again, so only clicks
                // on btn_modify act.
                findViewById<Button>(R.id.btn_modify) -> {
                    val text =
                        findViewById<AppCompatEditText>(R.id.et_info).text.toString()
                    // Only a zero-length string is rejected; the text is not trimmed, so input
                    // made only of spaces passes.
                    if (text.isEmpty()) {
                        toastShort(R.string.error_empty_nick_name)
                    } else {
                        // The caller reads the new name from the "nick_name" extra, and the result
                        // is set before finish() so it goes with the closing activity.
                        setResult(Activity.RESULT_OK, Intent().putExtra("nick_name", text))
                        finish()
                    }
                }
            }
        }
    }

    override fun setHomeAsUpEnabled(): Boolean = true
}
