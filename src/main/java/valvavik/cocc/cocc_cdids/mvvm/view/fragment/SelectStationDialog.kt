/*
 * Bottom-sheet dialog offering a wheel of station names that reports the chosen StationItem on
 * confirm. The factory copies the list and preselects its first entry. initView fills the wheel
 * with each item's stationName in the same order, so a wheel position indexes straight into
 * mDataList.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationItem

import com.aigestudio.wheelpicker.WheelPicker

//选择站点
class SelectStationDialog : BaseBottomSheetDialogFragment() {


    private var mEnsureListener : OnEnsureListener? = null
    private var mSelectedStation: StationItem? = null

    private val mDataList: ArrayList<StationItem> by lazy {
        ArrayList<StationItem>()
    }

    companion object{
        fun newInstance(
            dataList:ArrayList<StationItem>,
            listener:OnEnsureListener
        ): SelectStationDialog {
            val dialog = SelectStationDialog()
            // With an empty list nothing is copied and mSelectedStation stays null, so confirming
            // reports null.
            if(dataList.isNotEmpty()) {
                dialog.mSelectedStation = dataList[0]
                dialog.mDataList.addAll(dataList)
            }
            dialog.mEnsureListener = listener
            return dialog
        }
    }

    override fun initView() {
        mDialogView.findViewById<View>(R.id.tv_dialog_station_cancel).setOnClickListener {
            dismiss()
        }
        mDialogView.findViewById<View>(R.id.tv_dialog_station_ensure).setOnClickListener {
            dismiss()
            // Called after dismiss with the station last picked on the wheel, or the first one if
            // the wheel never moved.
            mEnsureListener?.onSelected(mSelectedStation)
        }
        mDialogView.findViewById<WheelPicker>(R.id.wp_dialog_station).apply {
            data = ArrayList<String>().also {
                mDataList.forEach { item ->
                    it.add(item.stationName)
                }
            }
            setOnItemSelectedListener { _, _, position ->
                mSelectedStation = mDataList[position]
            }
        }
    }

    override fun providerLayout(): Int {
        return R.layout.dialog_select_station
    }

    //实现接口监听站点信息
    interface OnEnsureListener{
        fun onSelected(station: StationItem?)
    }
}
