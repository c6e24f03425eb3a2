/*
 * Renders one AMap POI search result as a list row through Epoxy: the holder looks up its child
 * views once in bindView, and bind then fills them from mPoiItem. A POI whose type code contains
 * mMetroCode gets the metro icon and a row of coloured labels built from its snippet. Any other
 * POI gets the position icon and the snippet as plain text. The metro container and the
 * description view are switched so that exactly one of them is visible.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.getLineColor
import valvavik.cocc.cocc_cdids.extentions.getNumber
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.amap.api.services.core.PoiItem

@EpoxyModelClass(layout = R.layout.item_map_search_poi)
abstract class MapSearchPoiModel : EpoxyModelWithHolder<MapSearchPoiModel.MapSearchPoiHolder>() {

    // POI type code prefix used for metro stations
    private val mMetroCode = "1505"

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    @EpoxyAttribute
    lateinit var mPoiItem: PoiItem

    override fun bind(holder: MapSearchPoiHolder) {
        // The listener is attached only when it is non-null; otherwise the view keeps whatever
        // click listener it already has.
        if (listener != null) holder.mItem.setOnClickListener(listener!!)
        holder.mTitle.text = mPoiItem.title
        val typeCode = mPoiItem.typeCode
        // The check uses contains rather than an exact match, so a type code such as "150500" is
        // treated as metro.
        if (typeCode.contains(mMetroCode)) {
            holder.mType.setBackgroundResource(R.drawable.svg_map_poi_metro)
            holder.mMetroContainer.visibility = View.VISIBLE
            holder.mDesc.visibility = View.GONE
            addMetroView(holder.mMetroContainer, mPoiItem.snippet)
        } else {
            holder.mType.setBackgroundResource(R.drawable.svg_map_poi_position)
            holder.mMetroContainer.visibility = View.GONE
            holder.mDesc.visibility = View.VISIBLE
            holder.mDesc.text = mPoiItem.snippet
        }
    }


    /**
     * A null or empty snippet returns before the container is cleared, so any labels already in it
     * stay.
     */
    private fun addMetroView(parent: LinearLayout, snippet: String?) {
        if (snippet.isNullOrEmpty()) return
        // Holder views are recycled between POIs, so labels from an earlier bind are removed
        // before new ones are added.
        if (parent.childCount > 0) parent.removeAllViews()
        val margin = dpToPx(4)
        // one label per line name, separated by ';'
        val list = snippet.split(";")
        list.forEachIndexed { index, s ->
            val tv = createTextView(s)
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // For example, "1;2;3" yields three labels, and only the second and third get a 4dp
            // left margin, so space appears only between labels.
            if (index != 0) params.leftMargin = margin
            parent.addView(tv, params)
        }

    }

    private fun createTextView(content: String): TextView {
        // Inflating with a null parent drops the layout's root params; addMetroView supplies the
        // params instead.
        val tv = LayoutInflater.from(MyApplication.instance).inflate(R.layout.item_textview, null) as TextView
        tv.text = content
        // The cast assumes item_textview has a shape background; it is mutated first so its color
        // does not affect any drawable sharing that constant state.
        val main = tv.background.mutate() as GradientDrawable
        // The fill colour comes from getLineColor, applied to the number that getNumber takes from
        // the label text.
        main.setColor(getLineColor(content.getNumber()))
        return tv
    }

    class MapSearchPoiHolder : EpoxyHolder() {

        lateinit var mItem: View

        lateinit var mType: View

        lateinit var mTitle: TextView

        lateinit var mDesc: TextView

        lateinit var mMetroContainer: LinearLayout

        /**
         * Epoxy calls this once per created view, before any bind, which is why the lateinit
         * fields are safe to read in bind.
         */
        override fun bindView(itemView: View) {
            this.mItem = itemView
            this.mType = itemView.findViewById(R.id.view_search_poi_type)
            this.mTitle = itemView.findViewById(R.id.tv_search_poi_title)
            this.mDesc = itemView.findViewById(R.id.tv_search_poi_desc)
            this.mMetroContainer = itemView.findViewById(R.id.ll_search_poi)
        }
    }
}
