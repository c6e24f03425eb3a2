/*
 * Static screen for the ticket usage instructions: it only supplies the base activity with its
 * toolbar, layout and title, turns on the up button and uses the plain BaseViewModel.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

class TicketUseInstructionActivity : BaseActivity<BaseViewModel>() {

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerLayoutId(): Int = R.layout.activity_ticket_user_instruc

    override fun providerTitle(): Int = R.string.user_instruct

    override fun setHomeAsUpEnabled() = true
}
