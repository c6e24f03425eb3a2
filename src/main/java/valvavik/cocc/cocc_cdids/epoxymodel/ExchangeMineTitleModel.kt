/*
 * A section header row in the user's exchange list: the time string set on the model is shown in a
 * single TextView.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_exchange_mine_title)
abstract class ExchangeMineTitleModel : EpoxyModelWithHolder<ExchangeMineTitleModel.MineHolder>() {
    class MineHolder : EpoxyHolder() {

        lateinit var mTime: TextView

        override fun bindView(itemView: View) {
            mTime = itemView.findViewById(R.id.tv_exchange_mine_time)
        }
    }

    /**
     * Defaults to an empty string, so a model built without a time binds blank text.
     */
    @EpoxyAttribute
    var time: String = ""

    override fun bind(holder: MineHolder) {
        holder.mTime.text = time
    }
}
