/*
 * A web fragment that loads OpConfig's sport URL into its WebView and swaps in an empty view when
 * showErrorView runs.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.OpConfig
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MapLocalViewModel

class MapSportFragment : BaseWebFragment<MapLocalViewModel>() {
    override fun providerViewModel(): Class<MapLocalViewModel>? = MapLocalViewModel::class.java

    override fun providerWebView() = view?.findViewById<WebView>(R.id.wb_map_local)

    override fun providerDefaultLoadUrl() = OpConfig.mSportUrl

    override fun showErrorView() {
        requireView().findViewById<View>(R.id.view_map_local_empty).visibility = View.VISIBLE
    }

    override fun initWidget() {
        super.initWidget()
        // Retry hides the empty view and reloads the default URL, so a failed load can be tried
        // again any number of times.
        requireView().findViewById<TextView>(R.id.tv_empty_retry).setOnClickListener {
            requireView().findViewById<View>(R.id.view_map_local_empty).visibility = View.GONE
            loadDefaultUrl()
        }
    }

    override fun providerLayoutId() = R.layout.fragment_map_local
}
