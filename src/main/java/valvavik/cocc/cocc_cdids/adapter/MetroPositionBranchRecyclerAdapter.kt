/*
 * Keeps the first two delegate adapters, a normal one and a main one, so that showMetroNumber can
 * switch number display on both at once and then rebind every row.
 */
package valvavik.cocc.cocc_cdids.adapter

import valvavik.cocc.cocc_cdids.data.StationPosition

import java.util.ArrayList

class MetroPositionBranchRecyclerAdapter : RecyclerAdapter<StationPosition>() {

    private var mBranchNormalDelegateAdapter: MetroPositionBranchNormalAdapter? = null
    private var mBranchMainDelegateAdapter: MetroPositionBranchMainAdapter? = null

    override fun setDataList(list: ArrayList<StationPosition>) {
        // Each field is cast once, on the first setDataList, so the delegates must already sit at
        // index 0 and 1. A type that does not match leaves the field null, and showMetroNumber
        // then skips it.
        if (mBranchNormalDelegateAdapter == null) {
            mBranchNormalDelegateAdapter = adapters[0] as? MetroPositionBranchNormalAdapter
        }
        if (mBranchMainDelegateAdapter == null) {
            mBranchMainDelegateAdapter = adapters[1] as? MetroPositionBranchMainAdapter
        }
        super.setDataList(list)
    }

    /**
     * If this runs before any setDataList, both fields are still null and only the rebind happens.
     */
    fun showMetroNumber(flag: Boolean) {
        mBranchNormalDelegateAdapter?.isShowNum = flag
        mBranchMainDelegateAdapter?.isShowNum = flag
        notifyDataSetChanged()
    }
}
