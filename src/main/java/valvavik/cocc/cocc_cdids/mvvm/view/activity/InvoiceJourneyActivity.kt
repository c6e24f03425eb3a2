package valvavik.cocc.cocc_cdids.mvvm.view.activity

/**
 * Event key shared by sender and listeners; renaming it on one side silently stops delivery.
 */
const val INVOICE_RELATIVE = "invoice_relative"
