/*
 * Builds a city picker that applies the chosen city through the fragment's setCity.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

class SwitchCityDialogProvider(private val fragment: QrCodeFragment) : () -> SelectCityDialog {

    override fun invoke(): SelectCityDialog = SelectCityDialog.newInstance {
        fragment.setCity(it)
    }

}
