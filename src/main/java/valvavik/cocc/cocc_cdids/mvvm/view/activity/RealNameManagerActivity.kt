/*
 * Shows the real-name management screen: setup asks the view model to load the real name, and each
 * name it delivers fills a welcome line together with a greeting. Tapping the face-update entry
 * opens RealNameFaceUpdateActivity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.getGreetings
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.RealNameManagerViewModel
import kotlinx.android.synthetic.main.activity_real_name_manager.*

class RealNameManagerActivity : BaseActivity<RealNameManagerViewModel>() {

    override fun providerLayoutId(): Int {
        return R.layout.activity_real_name_manager
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar {
        // The layout must hold a Toolbar with id top_toolbar; otherwise findViewById returns null
        // for this non-null return type and the call fails.
        return findViewById(R.id.top_toolbar)
    }

    override fun providerViewModel(): Class<RealNameManagerViewModel> {
        return RealNameManagerViewModel::class.java
    }

    override fun providerTitle(): Int {
        return R.string.real_name_manage
    }

    override fun initWidget() {
        // With a null view model no load is requested, and the welcome text keeps its layout
        // value.
        mViewModel?.getRealName()
        tv_manager_face_update.setOnClickListener {
            startActivity(Intent(this, RealNameFaceUpdateActivity::class.java))
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.mRealName?.observe(this, Observer {
            // The greeting fills the first slot of face_welcome and the observed name fills the
            // second.
            tv_manager_rn_welcome.text = getString(R.string.face_welcome, getGreetings(), it)
        })
    }
}
