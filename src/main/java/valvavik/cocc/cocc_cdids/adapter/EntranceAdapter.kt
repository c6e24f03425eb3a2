/*
 * Supplies rows of entrance and nearby-location text to an AdapterView from a list that may be
 * null. Row views are recycled, and each one keeps a ViewHolder in its tag so the text views are
 * looked up only once.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.RoundInfoItem
import valvavik.cocc.cocc_cdids.extentions.replaceSpace

class EntranceAdapter(val list: ArrayList<RoundInfoItem>?, val context: Context): BaseAdapter() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A new row is inflated and its text views are found once; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.item_station_detail_entrance, null)
            holder.entrance = view.findViewById(R.id.tv_item_entrance)
            holder.nearby = view.findViewById(R.id.tv_item_nearby)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = getItem(position)
        // A missing item or a null entry shows empty text; location, which may be null, is handed
        // to replaceSpace as is.
        holder.entrance.text = item?.entry ?: ""
        holder.nearby.text = item?.location.replaceSpace()
        return view
    }

    override fun getItem(position: Int): RoundInfoItem? {
        return list?.get(position)
    }

    class ViewHolder {
        lateinit var entrance: TextView
        lateinit var nearby: TextView
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        // A null list counts as zero rows, so the view asks for no positions and getItem is not
        // reached.
        return list?.size ?: 0
    }
}
