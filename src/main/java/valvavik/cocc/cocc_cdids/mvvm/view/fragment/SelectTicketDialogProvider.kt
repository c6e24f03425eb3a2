/*
 * Builds a ticket selection dialog whose chosen day index is passed to the fragment's switchTicket
 * with true.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

class SelectTicketDialogProvider(private val fragment: QrCodeFragment) : () -> SelectTicketDialog {

    override fun invoke(): SelectTicketDialog = SelectTicketDialog.newInstance(
        object : SelectTicketDialog.SelectTicketListener {
            override fun selectedTicket(dayIndex: Int) {
                fragment.switchTicket(dayIndex, true)
            }
        }
    )

}
