package valvavik.cocc.cocc_cdids.mvvm.view.fragment

/**
 * Lets the metro map page (MapLocalFragment, through the H5 "toggleAppNavBar" message) show or
 * hide the title bar of the travel tab that hosts it.
 */
interface OnTitleListener {
    /**
     * Called when the map page asks for the title bar to show.
     */
    fun showTitle()

    fun hideTitle()
}
