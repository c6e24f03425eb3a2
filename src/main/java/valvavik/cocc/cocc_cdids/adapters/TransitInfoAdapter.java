/*
 * Shows bus connections outside a station, one row per inner list of bus stops. Each bind clears
 * the row's container and inflates one child view per stop, filling in stop name, distance and bus
 * lines, with the gate name only on the first child.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

public class TransitInfoAdapter extends RecyclerView.Adapter<TransitInfoAdapter.ViewHolder> {
    private Context context;
    /**
     * The outer list gives the rows; each inner list holds the stops shown together in one row.
     */
    private List<List<StationOutSideBean.ReturnDataBean.BusInfoBean>> newList;

    public TransitInfoAdapter(Context context, List<List<StationOutSideBean.ReturnDataBean.BusInfoBean>> newList) {
        this.context = context;
        this.newList = newList;
    }

    @Override
    public TransitInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transit, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TransitInfoAdapter.ViewHolder viewHolder, int i) {
        List<StationOutSideBean.ReturnDataBean.BusInfoBean> beanList = newList.get(i);
        // Recycled holders still hold the previous row's children, so these are cleared before the
        // new ones are added.
        viewHolder.llLines.removeAllViews();
        for (StationOutSideBean.ReturnDataBean.BusInfoBean businfo : beanList) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_station_outside_businfo, viewHolder.llLines, false);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvStation = (TextView) view.findViewById(R.id.tv_station_name);
            TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            TextView tvLines = (TextView) view.findViewById(R.id.tv_lines);
            // indexOf compares with equals and returns the first match, so only the first stop's
            // view, or one for a stop equal to it, gets the gate text.
            if (beanList.indexOf(businfo) == 0) {
                tvName.setText(businfo.getGate());
            }
            CommonUtil.setText(tvStation, businfo.getBusStationName());
            // The cast drops any fraction, so 152.8 becomes "152m".
            CommonUtil.setText(tvDistance, (int)businfo.getBusStationDistance() + "m");
            CommonUtil.setText(tvLines, businfo.getBusLine());
            viewHolder.llLines.addView(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }


    @Override
    public int getItemCount() {
        return newList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat llLines;

        public ViewHolder(View itemView) {
            super(itemView);
            llLines = (LinearLayoutCompat) itemView.findViewById(R.id.ll_lines);

        }
    }
}
