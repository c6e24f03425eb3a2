/*
 * Holds a title, icon, link and umengKey, each empty by default.
 */
package valvavik.cocc.cocc_cdids.data

data class HomeFunction(val title: String = "", val icon: String = "", val link: String = "", val umengKey: String = "")
