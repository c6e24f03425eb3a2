/*
 * Shows a station's entrance list. newInstance puts an Entrances object into the arguments under
 * the key "entrances", and getBundleData reads it back into mEntrances. initWidget then binds its
 * roundInfo to the list through an EntranceAdapter built with the application instance.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.os.Bundle

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.EntranceAdapter
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.Entrances
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.widget.InScrollListView

class StationDetailEntranceFragment : BaseFragment<BaseViewModel>() {
    private var mEntrances: Entrances? = null

    companion object {
        fun newInstance(entrances: Entrances): StationDetailEntranceFragment {
            val fragment = StationDetailEntranceFragment()
            val bundle = Bundle()
            bundle.putSerializable("entrances", entrances)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun providerLayoutId(): Int {
        return R.layout.fragment_station_detail_entrance
    }

    override fun getBundleData() {
        // With no arguments, mEntrances stays null and initWidget binds nothing.
        val bundle = arguments ?: return
        mEntrances = bundle.getSerializable("entrances") as Entrances
    }

    override fun initWidget() {
        mEntrances?.let {
            val adapter = EntranceAdapter(it.roundInfo, MyApplication.instance)
            view!!.findViewById<InScrollListView>(R.id.list_fragment_detail).adapter = adapter
            // The list shows the empty_fragment_detail view whenever the adapter has no rows.
            view!!.findViewById<InScrollListView>(R.id.list_fragment_detail).emptyView =
                view!!.findViewById(R.id.empty_fragment_detail)
        }
    }
}
