/*
 * Hands SwitchTicketAction with this ticket type to thenNoResult, with the condition that the
 * pager is not already on page 2.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.thenNoResult
import valvavik.cocc.cocc_cdids.widget.MViewPager

class TicketPageAction(val parent: ReturnIntentAction, val ticketType: Int) : () -> Unit {
    override fun invoke() {
        val viewPager = parent.activity.findViewById<MViewPager>(R.id.vp_content)
        (viewPager.currentItem != 2).thenNoResult(SwitchTicketAction(this))
    }
}
