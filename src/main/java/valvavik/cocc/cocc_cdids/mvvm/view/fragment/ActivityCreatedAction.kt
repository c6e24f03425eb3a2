package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import valvavik.cocc.cocc_cdids.data.City

class ActivityCreatedAction (private val outer: OnActivityCreatedListener) : () -> Unit {

    /**
     * Initial state: ticket title 3 and city CD, set without triggering a refresh.
     */
    override fun invoke() {
        outer.fragment.setTicketTitle(3, true)
        outer.fragment.setCity(City.CD, isRefresh = false)
    }
}
