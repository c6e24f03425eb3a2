/*
 * Adds no members; only ties BaseSubwayNewsEpoxyModel to the item_subway_news2 layout.
 */
package valvavik.cocc.cocc_cdids.epoxymodel

import valvavik.cocc.cocc_cdids.R

import com.airbnb.epoxy.EpoxyModelClass

@EpoxyModelClass(layout = R.layout.item_subway_news2)
abstract class SubwayNewsEpoxyModel : BaseSubwayNewsEpoxyModel()
