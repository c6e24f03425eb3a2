/*
 * Binds one exchange record from the user's own exchange list into a recycled list row. The model
 * holds a nullable ExchangeResult and an optional click listener. The holder looks up the row's
 * views once, and bind writes into those cached views. bind first works out one isDurable flag
 * from the record. That flag then picks the hint strings and whether the station name or the shop
 * info is shown, and together with status it picks the badge text and colour.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.ExchangeResult
import valvavik.cocc.cocc_cdids.extentions.formatDate
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_exchange_mine)
@SuppressLint("SetTextI18n")
abstract class ExchangeMineItemModel : EpoxyModelWithHolder<ExchangeMineItemModel.MineItemHolder>() {

    /**
     * Caches the row's child views so that bind does no findViewById lookups each time a row is
     * rebound.
     */
    class MineItemHolder : EpoxyHolder() {

        /**
         * The row's root view, which receives the click listener.
         */
        lateinit var mItem: View

        lateinit var mPic: ImageView
        lateinit var mName: TextView
        lateinit var mStationOrShop: TextView
        lateinit var mStationOrShopHint: TextView
        lateinit var mDuration: TextView
        lateinit var mDurationHint: TextView
        lateinit var mStatus: TextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mPic = itemView.findViewById(R.id.iv_exchange_mine_pic)
            mName = itemView.findViewById(R.id.tv_exchange_mine_name)
            mStationOrShop = itemView.findViewById(R.id.tv_exchange_mine_station)
            mStationOrShopHint = itemView.findViewById(R.id.tv_exchange_mine_station_hint)
            mDuration = itemView.findViewById(R.id.tv_exchange_mine_duration)
            mDurationHint = itemView.findViewById(R.id.tv_exchange_mine_duration_hint)
            mStatus = itemView.findViewById(R.id.tv_exchange_mine_status)
        }
    }

    @EpoxyAttribute
    var bean: ExchangeResult? = null

    @EpoxyAttribute
    var listener: View.OnClickListener? = null

    override fun bind(holder: MineItemHolder) {
        // When listener is null, this bind sets no click listener.
        listener?.let { holder.mItem.setOnClickListener(it) }
        holder.mPic.let {
            val img = bean?.img
            // After isNullOrEmpty, img smart-casts to a non-null String in the else branch. Both
            // branches pass the same radius of 2 and the same svg_empty_exchange placeholder.
            if (img.isNullOrEmpty()) {
                MyAppGlideModule.loadRoundImage(it.context, "", 2, it, R.drawable.svg_empty_exchange)
            } else {
                MyAppGlideModule.loadRoundImage(it.context, img, 2, it, R.drawable.svg_empty_exchange)
            }

        }

        holder.mName.text = bean?.name

        // The format string takes two arguments: the reserve start time and end time, each
        // formatted as yyyy.MM.dd.
        holder.mDuration.text = MyApplication.instance.getString(R.string.exchange_duration_mine_hint,
            bean?.reserveStartTime.formatDate("yyyy.MM.dd"),
            bean?.reserveEndTime.formatDate("yyyy.MM.dd"))

        // Without a source the goods type decides, otherwise the exchange type
        val isDurable = if(bean?.source.isNullOrEmpty()){
            // With a null bean, source is null, so this branch runs, and null == 1 is false. The
            // row is then bound as not durable.
            bean?.goodsType==1
        } else{
            bean?.type==2
        }



        // The hint strings, and the choice between the station name and the shop info, all follow
        // the same isDurable flag, so the labels and the value always agree.
        holder.mDurationHint.text = getStringWithStringDefault(if (isDurable) R.string.exchange_duration_mine_entity else R.string.exchange_duration_mine_virtual)
        holder.mStationOrShopHint.text = getStringWithStringDefault(if (isDurable) R.string.exchange_station_mine else R.string.exchange_shop_mine)
        holder.mStationOrShop.text = if (isDurable) bean?.stationName else bean?.shopInfo

        // A null bean or a null status falls to the else branch. For records that are not durable,
        // every branch shows exchange_mine_status_completed_virtual on #717387.
        when (bean?.status) {
            1 -> {
                // mutate() gives this view's background its own drawable state before setColor, so
                // the colour does not spread to other views that share the same background
                // resource. The cast needs the layout's background to be a GradientDrawable.
                holder.mStatus.setText(if (isDurable) R.string.exchange_mine_status_available_entity else R.string.exchange_mine_status_completed_virtual)
                (holder.mStatus.background.mutate() as GradientDrawable).setColor(Color.parseColor(if (isDurable) "#36C293" else "#717387"))
            }
            // Status 3 shows exchange_mine_status_timeout for durable records.
            3 -> {
                holder.mStatus.setText(if (isDurable) R.string.exchange_mine_status_timeout else R.string.exchange_mine_status_completed_virtual)
                (holder.mStatus.background.mutate() as GradientDrawable).setColor(Color.parseColor(if (isDurable) "#E6784C" else "#717387"))
            }
            else -> {
                holder.mStatus.setText(if (isDurable) R.string.exchange_mine_status_completed_entity else R.string.exchange_mine_status_completed_virtual)
                (holder.mStatus.background.mutate() as GradientDrawable).setColor(Color.parseColor("#717387"))
            }
        }

    }

}
