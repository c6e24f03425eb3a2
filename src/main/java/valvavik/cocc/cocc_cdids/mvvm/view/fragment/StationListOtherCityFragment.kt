/*
 * Lists the stations of one line for a chosen city and returns the tapped station to the calling
 * activity as a result. newInstance stores the line and the city's name in the arguments, and
 * getBundleData turns them back into a LineItemCq and a City. initWidget then attaches the Epoxy
 * adapter and feeds it the line's stations.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.LineItemCq
import valvavik.cocc.cocc_cdids.data.StationItemCq
import valvavik.cocc.cocc_cdids.data.toCity
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.epoxymodel.StationModelCq_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import com.airbnb.epoxy.TypedEpoxyController
import kotlinx.android.synthetic.main.fragment_station_list_other_city.view.*

class StationListOtherCityFragment : BaseFragment<BaseViewModel>() {
    private val mController = object : TypedEpoxyController<List<StationItemCq>>() {
        override fun buildModels(data: List<StationItemCq>?) {
            data?.forEachIndexed { index, item ->
                if (mCurCity == City.CQ) {
                    StationModelCq_()
                        .id(index)
                        .index(index)
                        .length(data.size)
                        .station(item)
                        .listener { _, _, _, _ ->
                            activity?.let {
                                val intent = Intent()
                                intent.putExtra(STATION_JUMP_FLAG, item)
                                it.setResult(Activity.RESULT_OK, intent)
                                it.finish()
                            }
                        }
                        .addTo(this)
                }
            }
        }
    }

    companion object {

        fun newInstance(line: LineItemCq, city: City?): StationListOtherCityFragment {
            val fragment = StationListOtherCityFragment()
            val bundle = Bundle()
            bundle.putSerializable("line", line)
            // The city travels as its name string, and getBundleData restores it with toCity.
            bundle.putString("city", city.toName())
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mLine: LineItemCq? = null

    internal var mCurCity: City? = null

    override fun providerLayoutId(): Int {
        return R.layout.fragment_station_list_other_city
    }

    override fun getBundleData() {
        arguments?.let {
            // The safe cast leaves mLine null when the argument is missing or of another type, and
            // then initWidget sets no stations.
            mLine = it.getSerializable("line") as? LineItemCq?
            mCurCity = it.getString("city").toCity()
        }
    }

    override fun initWidget() {
        view!!.rlv_fragment_station_list_other_city.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mController.adapter
        }

        mLine?.stations?.let {
            mController.setData(it)
        }
    }
}
