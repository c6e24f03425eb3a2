/*
 * Delegate that creates and binds home-screen function tiles, each with an icon and a title, for
 * an adapter that dispatches through IDelegateAdapter. Because isTheViewType accepts everything,
 * this delegate claims every HomeFunction given to it. The tile width and the optional click
 * callback are fixed when the delegate is built.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.HomeFunction
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule

class HomeFunctionAdapter(private val mItemWidth: Int = 0,
                          private val onItemClickListener: ((HomeFunction) -> Unit)? = null): IDelegateAdapter<HomeFunction> {

    private val mInflater = LayoutInflater.from(MyApplication.instance)

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return HomeFunctionViewHolder(mInflater.inflate(R.layout.item_home_function, parent, false).apply {
            // A positive mItemWidth fixes the tile width; the default 0 or any negative value
            // falls back to 86 dp converted to pixels.
            layoutParams.width = if (mItemWidth > 0) mItemWidth else 86.dpToPx()
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: HomeFunction) {
        (holder as? HomeFunctionViewHolder)?.run {
            // The icon is loaded through MyAppGlideModule, with svg_default_home_function passed
            // as the default drawable.
            MyAppGlideModule.load(mIcon.context, t.icon, mIcon, R.drawable.svg_default_home_function)
            mTitle.text = t.title
            // When a listener exists, each bind replaces the row's click handler, so a recycled
            // view reports the item it shows now.
            onItemClickListener?.let {
                itemView.setOnClickListener { _ -> it(t) }
            }
        }
    }

    override fun isTheViewType(t: HomeFunction): Boolean {
        // Returns true for every item, with no check on its contents.
        return true
    }

    class HomeFunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIcon: AppCompatImageView = itemView.findViewById(R.id.iv_home_function)
        val mTitle: TextView = itemView.findViewById(R.id.tv_home_function_title)
    }
}
