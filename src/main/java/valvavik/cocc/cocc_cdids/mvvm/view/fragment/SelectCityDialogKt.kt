/*
 * Holds the service-scope code that SelectCityDialog uses to filter cities and pick logos.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

const val TYPE_CGYX_METRO = "0100"
