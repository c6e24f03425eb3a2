/*
 * Supplies each StationItem's name as LabelsView label text for the journey repair screen's
 * recommended stations.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.widget.TextView
import valvavik.cocc.cocc_cdids.data.StationItem
import valvavik.cocc.cocc_cdids.widget.LabelsView

internal object StationNameLabelProvider : LabelsView.LabelTextProvider<StationItem> {
    /**
     * A null item yields an empty label.
     */
    override fun getLabelText(label: TextView?, position: Int, data: StationItem?): CharSequence =
        data?.stationName.orEmpty()
}
