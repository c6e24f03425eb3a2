/*
 * Epoxy model for one recommended-goods row: bind copies the ExchangeBean's image, name and
 * integral into views that RecommendGoodsHolder looked up once in bindView.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_exchange_recommend)
abstract class RecommendGoodsModel: EpoxyModelWithHolder<RecommendGoodsModel.RecommendGoodsHolder>()
{//推荐商品
    @EpoxyAttribute var mGoods: ExchangeBean? = null
    @EpoxyAttribute var mListener: View.OnClickListener? = null
    override fun bind(holder: RecommendGoodsHolder)
    {
        // The listener is only attached when one is given; a null listener leaves whatever
        // listener the view already had.
        mListener?.let { holder.mItem.setOnClickListener(it) }
        // A missing bean or image falls back to an empty URL, so loadRoundImage gets the
        // svg_empty_exchange drawable to show in place of a picture.
        MyAppGlideModule.loadRoundImage(holder.mPic.context, mGoods?.img ?:"", 2, holder.mPic, R.drawable.svg_empty_exchange)
        holder.mName.text = mGoods?.name
        // Kotlin's nullable toString means a missing bean shows the text "null" here.
        holder.mPrice.text = mGoods?.integral.toString()
    }
    class RecommendGoodsHolder: EpoxyHolder()
    {
        lateinit var mItem: View
        lateinit var mPic: ImageView
        lateinit var mName: TextView
        lateinit var mPrice: TextView
        override fun bindView(itemView: View)
        {
            mItem = itemView
            mPic = itemView.findViewById(R.id.iv_exchange_recommend_pic)
            mName = itemView.findViewById(R.id.tv_exchange_recommend_name)
            mPrice = itemView.findViewById(R.id.tv_exchange_recommend_price)
        }
    }
}
