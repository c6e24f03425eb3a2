/*
 * Keeps the first delegate adapter as a MetroPositionNormalAdapter so that showMetroNumber can
 * switch its number display and then rebind every row.
 */
package valvavik.cocc.cocc_cdids.adapter

import valvavik.cocc.cocc_cdids.data.StationPosition

import java.util.ArrayList

class MetroPositionNormalRecyclerAdapter : RecyclerAdapter<StationPosition>() {

    private var mDelegateAdapter: MetroPositionNormalAdapter? = null

    override fun setDataList(list: ArrayList<StationPosition>) {
        // The delegate is looked up on the first setDataList only. If the type does not match, the
        // field stays null and showMetroNumber changes nothing.
        if (mDelegateAdapter == null) {
            mDelegateAdapter = adapters[0] as? MetroPositionNormalAdapter
        }
        super.setDataList(list)
    }

    fun showMetroNumber(flag: Boolean) {
        mDelegateAdapter?.isShowNum = flag
        notifyDataSetChanged()
    }
}
