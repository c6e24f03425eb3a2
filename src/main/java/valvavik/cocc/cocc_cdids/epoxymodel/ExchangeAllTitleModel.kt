/*
 * Shows a single title row whose text switches between the exchange-enabled and exchange-disabled
 * strings according to canExchange.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.getStringWithStringDefault
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.item_title)
abstract class ExchangeAllTitleModel : EpoxyModelWithHolder<ExchangeAllTitleModel.ExchangeAllTitleHolder>() {

  /**
   * Defaults to false, so a model built without setting it shows the disabled title.
   */
  @EpoxyAttribute var canExchange: Boolean = false

  override fun bind(holder: ExchangeAllTitleHolder) {
      holder.mName.text = getStringWithStringDefault(if(canExchange) R.string.exchange_enable else R.string.exchange_disable)
  }

  class ExchangeAllTitleHolder : EpoxyHolder() {

    lateinit var mName: TextView

    /**
     * Only the title view is kept, because bind changes nothing else.
     */
    override fun bindView(itemView: View) {
      mName = itemView.findViewById(R.id.tv_exchange_all_type)
    }
  }
}
