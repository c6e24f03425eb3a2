package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import valvavik.cocc.cocc_cdids.data.City
import com.jeremyliao.liveeventbus.LiveEventBus

class ActivityCreatedAction (private val fragment: QrCodeFragment) : () -> Unit {

    /**
     * Initial state: ticket title 3 and city CD, set without triggering a refresh.
     */
    override fun invoke() {
        // The page's own "resetTicket" handler shows ticket type 3 with its single-ticket view.
        LiveEventBus.get<Boolean>("resetTicket").post(true)
        fragment.setCity(City.CD, needUpdate = false)
    }
}
