/*
 * Callback asking that a metro map open for two stations.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

interface MapListener {
    fun goMetroMapPage(startStationName: String, endStationName: String)
}
