/*
 * Delegate adapter that shows each Station as a row with its name. It accepts every Station, and a
 * long press on a row passes that station to onLongClickListener.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.data.Station

class TopStationAdapter(val onLongClickListener: (Station) -> Unit) : IDelegateAdapter<Station> {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the application instance as context, not the parent's context, and
        // attaches to parent only for layout params.
        val view = LayoutInflater.from(MyApplication.getInstance())
                .inflate(R.layout.item_top_station, parent, false)
        return TopViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: Station) {
        (holder as? TopViewHolder)?.let {
            it.mName.text = t.stationName
            // The listener is set again on every bind, so a recycled holder reports the station it
            // currently shows. Returning true consumes the long press.
            it.view.setOnLongClickListener {
                onLongClickListener(t)
                true
            }
        }
    }

    /**
     * Returning true for every item means this delegate claims all stations.
     */
    override fun isTheViewType(t: Station) = true

    class TopViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val mName = view.findViewById(R.id.tv_top_station_name) as TextView
    }
}
