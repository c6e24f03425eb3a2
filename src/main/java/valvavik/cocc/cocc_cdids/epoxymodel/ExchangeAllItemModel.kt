/*
 * Renders one item of an exchange list from an ExchangeBean and attaches the click listener only
 * when the item's exchange status allows it. bind reads the bean's exchangeStatus first to set
 * clickability and fading, then again to choose the status text, icon and color. The holder keeps
 * the views found in bindView, so bind does not search the layout again.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.exchangeRemain
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.extentions.limitMax
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_exchange_all)
abstract class ExchangeAllItemModel: EpoxyModelWithHolder<ExchangeAllItemModel.ExchangeAllItemHolder>() {

  @EpoxyAttribute var bean: ExchangeBean? = null
  @EpoxyAttribute var listener: View.OnClickListener? = null

  override fun bind(holder: ExchangeAllItemHolder) {
    // Status 2 counts as enabled, just like status 1. Only status 2 gets the start date, the clock
    // icon and the orange color below.
    val isStartime = bean?.exchangeStatus == 2
    if (bean?.exchangeStatus == 1 || isStartime) {
      listener?.let { holder.mItem.setOnClickListener(it) }
      holder.mPic.alpha = 1f
      holder.mName.alpha = 1f
      holder.mPrice.alpha = 1f
      holder.mStatus.alpha = 1f
    } else {
      // Clearing the listener matters because holders are reused, so a disabled row must not keep
      // the click handler of an enabled item bound earlier. For example, status 3 or a null bean
      // ends up here and is shown at half opacity.
      holder.mItem.setOnClickListener(null)
      holder.mPic.alpha = 0.5f
      holder.mName.alpha = 0.5f
      holder.mPrice.alpha = 0.5f
      holder.mStatus.alpha = 0.5f
    }
    MyAppGlideModule.loadRoundImage(holder.mPic.context, bean?.img ?: "", radius = 2, imageView = holder.mPic, placeHolderId = R.drawable.svg_empty_exchange)
    holder.mName.text = bean?.name
    holder.mPrice.text = bean?.integral.toString()
    // Status 2 shows the start time in a month-and-day pattern. Statuses 3 and 4 show fixed
    // strings. Any other value, including 1 or null, shows the remaining-stock text.
    holder.mStatus.text = when (bean?.exchangeStatus) {
      2 -> bean?.startime?.formatDate("MM月dd日")
      3 -> MyApplication.instance.getString(R.string.exchange_mine_status_timeout)
      4 -> MyApplication.instance.getString(R.string.exchange_finished)
      else -> getStringWithStringDefault(R.string.exchange_remain, bean?.stock.limitMax()).exchangeRemain
    }
    // Passing 0 removes the clock for every other status, so a reused view does not keep an icon
    // left over from an earlier item.
    holder.mStatus.setCompoundDrawablesWithIntrinsicBounds(if(isStartime) R.drawable.svg_exchange_clock_all else 0, 0, 0, 0)
    holder.mStatus.setTextColor(Color.parseColor(if(isStartime) "#EB4000" else "#999999"))

  }

  class ExchangeAllItemHolder : EpoxyHolder() {

    lateinit var mPic: ImageView
    lateinit var mName: TextView
    lateinit var mPrice: TextView
    lateinit var mItem: View
    lateinit var mStatus: TextView

    override fun bindView(itemView: View) {
      mItem = itemView
      mPic = itemView.findViewById(R.id.iv_exchange_all_pic)
      mName = itemView.findViewById(R.id.tv_exchange_all_name)
      mPrice = itemView.findViewById(R.id.tv_exchange_all_price)
      mStatus = itemView.findViewById(R.id.tv_exchange_all_status)
    }
  }
}
