/*
 * Shows an AMap map that starts centred on a fixed coordinate, marks the latest location reported
 * by LocationUtil and lets the user jump back to it. subscribeUi sets up the map, the click
 * handlers and the location observer. Each new location text updates the stored coordinates, the
 * label and the marker, and the first one also moves the camera. onMPause, onMResume and onDestroy
 * pass the lifecycle on to the map view.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.Fragment2ActivityLifecycle
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MapSearchActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.LocationUtil
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_map_gd.*

class MapGDFragment(val locate: () -> Unit) : BaseFragment<BaseViewModel>(), Fragment2ActivityLifecycle {

    private var aMap: AMap? = null
    // Stays 0.0 until a location arrives, so the locate button treats a non-positive latitude as
    // having no fix and calls locate instead.
    private var mLatitude = 0.0
    private var mLongitude = 0.0
    private var mLocation = ""
    // True until showLocation first runs, so the first location update moves the camera at zoom
    // 14.
    private var isFirstZoom = true

    override fun initWidget() {
        // Reads the map once; the result is not kept
        mv_fragment_map.map
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // The map view needs onCreate before its map is read on the next line.
        mv_fragment_map.onCreate(Bundle())
        aMap = mv_fragment_map.map
        aMap?.run {
            uiSettings.apply { isZoomControlsEnabled = false }
            val location = LatLng(30.657838, 104.066593)
            animateCamera(CameraUpdateFactory.newLatLng(location))
        }

        setOnClickListener(view_fragment_map_guide, view_fragment_map_locate) {
            when (it) {
                view_fragment_map_guide -> {
                    attachActivity?.startActivity(MapSearchActivity::class.java)
                }
                view_fragment_map_locate -> {
                    if (mLatitude > 0) {
                        showLocation()
                    } else {
                        locate.invoke()
                    }
                }
            }
        }

        LocationUtil.mLocationInfo.observe(this, Observer {
            // Identical location text is ignored, so the marker is not redrawn and the camera does
            // not move.
            if (mLocation == it) return@Observer
            mLongitude = LocationUtil.longitude
            mLatitude = LocationUtil.latitude
            mLocation = it
            tv_fragment_map_location.text = it

            aMap?.run {
                // clear removes all overlays, leaving only the new marker.
                clear()
                addMarker(
                    MarkerOptions()
                        .position(LatLng(mLatitude, mLongitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location))
                        .anchor(0.5f, 0.5f)
                )
            }

            if (isFirstZoom) showLocation()
        })
    }

    private fun showLocation() {
        aMap?.run {
            // Later moves keep the user's current zoom, so a zoom of 17 stays 17.
            val zoom = if (isFirstZoom) 14f else cameraPosition.zoom
            animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLatitude, mLongitude), zoom))
            isFirstZoom = false
        }
    }

    override fun onMPause() {
        // Map view errors are printed and swallowed.
        try {
            mv_fragment_map.onPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMResume() {
        try {
            mv_fragment_map.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        if (mv_fragment_map != null)
            mv_fragment_map.onDestroy()
        super.onDestroy()
    }

    override fun setPageName(): Int = R.string.nav_map

    override fun onMBackPress(): Boolean = false

    override fun providerLayoutId(): Int = R.layout.fragment_map_gd
}
