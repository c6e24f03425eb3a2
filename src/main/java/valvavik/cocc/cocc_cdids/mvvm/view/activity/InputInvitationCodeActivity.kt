/*
 * Collects an invitation code, checks its length locally and submits it through
 * PersonalInfoViewModel. The submit tap either shows an error toast or calls submitInviteCode.
 * subscribeUi watches inviteCodeSu, and any emission there shows a success toast and closes the
 * screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.PersonalInfoViewModel

class InputInvitationCodeActivity : BaseActivity<PersonalInfoViewModel>() {
    override fun providerLayoutId(): Int =
        R.layout.activity_input_invitation_code

    override fun providerViewModel(): Class<PersonalInfoViewModel> =
        PersonalInfoViewModel::class.java

    override fun providerToolbar(): Toolbar {
        return findViewById(R.id.top_toolbar)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<TextView>(R.id.tv_submit_invitation_code).setOnClickListener {
            findViewById<EditText>(R.id.et_invitation_code).text.toString()
                .let {
                    // an invitation code needs at least 6 characters
                    if (it.isEmpty() || it.length < 6 == true) {
                        showMToast(R.string.invitation_code2)
                    } else {
                        // The outcome is not handled here; it arrives later through the
                        // inviteCodeSu observer in subscribeUi.
                        mViewModel?.submitInviteCode(it)
                    }
                }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The Boolean value is never checked, so any emission, even false, counts as success and
        // finishes the activity.
        mViewModel?.inviteCodeSu?.observe(this, Observer<Boolean> {
            toast(getString(R.string.invite_success))
            finish()
        })
    }

    override fun setHomeAsUpEnabled(): Boolean = true
}
