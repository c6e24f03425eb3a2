package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.FltimeInside;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows first and last train times for the lines at a station, one row per line, with two
 * direction columns. For each row it reads the first two timetable entries of the bean. It looks
 * up stations in the shared Stations singleton to choose a line color and the direction labels,
 * then writes times and colors into the row. Rows are filled only when the timetable and the
 * station container both hold at least two entries; otherwise only the four time colors are set,
 * to 0.
 */
public class StationFltimeInsideAdapter extends RecyclerView.Adapter<StationFltimeInsideAdapter.ViewHolder> {
    private Context context;
    private List<FltimeInside.ReturnDataBean> list;
    /**
     * Maps direction codes 1 and 2 to fixed labels. Only line "07" uses these labels; its columns
     * are named by code, not by destination station.
     */
    private Map<Integer, String> Directions = new HashMap<>();


    public StationFltimeInsideAdapter(Context context, List<FltimeInside.ReturnDataBean> list) {
        this.context = context;
        this.list = list;
        Directions.put(1, "外环");
        Directions.put(2, "内环");

    }

    @Override
    public StationFltimeInsideAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inside_fltime, parent, false);
        StationFltimeInsideAdapter.ViewHolder viewHolder = new StationFltimeInsideAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StationFltimeInsideAdapter.ViewHolder holder, int position) {
        FltimeInside.ReturnDataBean bean = list.get(position);
        Stations stations = Stations.getInstance();
        // Stays 0, which is fully transparent ARGB, when the guard fails or the first entry's
        // station is not found.
        int LineColor = 0;
        // Entries 0 and 1 are read without further checks below, so this guard is what keeps those
        // reads in range.
        if ((bean.getTimetablefl().size() >= 2) && (stations.getContainerLength() >= 2)) {
            // The line color comes from the station of the first timetable entry. Integer.valueOf
            // throws on a station_id that is not numeric.
            Station Station1 = stations.getStationByID(Integer.valueOf(((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(0))).getStation_id()));
            if (Station1 != null) {
                LineColor = Station1.getColor();
            }
            // For line "07", every pass sets the same two labels from the direction codes. For
            // other lines, a column gets a label when a container station's code equals that
            // entry's parsed dest_station_id; for example, dest "0123" parses to 123 and matches
            // code 123.
            for (int i = 0; i < stations.getContainerLength(); i++) {
                if (bean.getLine_id().equals("07")) {
                    holder.tvDirect01.setText(Directions.get(Integer.valueOf(((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(0))).getDirection())));
                    holder.tvDirect02.setText(Directions.get(Integer.valueOf(((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(1))).getDirection())));
                } else {
                    // Uses getAppName when the name is empty, and appends the direction suffix in
                    // both cases.
                    if (stations.getContainerElement(i).getCode() == Integer.parseInt(((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(0))).getDest_station_id())) {
                        holder.tvDirect01.setText(!StringUtil.isEmpty(stations.getContainerElement(i).getName()) ? stations.getContainerElement(i).getName() + "方向" : stations.getContainerElement(i).getAppName() + "方向");
                    }
                    if (stations.getContainerElement(i).getCode() == Integer.parseInt(((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(1))).getDest_station_id())) {
                        holder.tvDirect02.setText(!StringUtil.isEmpty(stations.getContainerElement(i).getName()) ? stations.getContainerElement(i).getName() + "方向" : stations.getContainerElement(i).getAppName() + "方向");
                    }
                }
            }
            // The line id string is passed to UIUitils to pick the line badge image.
            UIUitils.SetImageResouce(holder.tvLine, String.valueOf(bean.getLine_id()));
            holder.line.setBackgroundColor(LineColor);
            CommonUtil.setText(holder.tvFirst01, ((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(0))).getFirst_time());
            CommonUtil.setText(holder.tvFirst02, ((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(1))).getFirst_time());
            CommonUtil.setText(holder.tvLast01, ((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(0))).getLast_time());
            CommonUtil.setText(holder.tvLast02, ((FltimeInside.ReturnDataBean.TimetableflBean) (bean.getTimetablefl().get(1))).getLast_time());
        }

        // These four calls run outside the guard, so a recycled row that fails the guard gets
        // color 0 instead of the previous row's color.
        holder.tvFirst01.setTextColor(LineColor);
        holder.tvFirst02.setTextColor(LineColor);
        holder.tvLast01.setTextColor(LineColor);
        holder.tvLast02.setTextColor(LineColor);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFirst01, tvFirst02, tvLast01, tvLast02, tvDirect01, tvDirect02;
        private ImageView tvLine;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDirect01 = (TextView) itemView.findViewById(R.id.tv_direction_1);
            tvDirect02 = (TextView) itemView.findViewById(R.id.tv_direction_2);
            tvFirst01 = (TextView) itemView.findViewById(R.id.tv_first_1);
            tvFirst02 = (TextView) itemView.findViewById(R.id.tv_first_2);
            tvLast01 = (TextView) itemView.findViewById(R.id.tv_last_1);
            tvLast02 = (TextView) itemView.findViewById(R.id.tv_last_2);
            tvLine = (ImageView) itemView.findViewById(R.id.tv_line_name);
            line = itemView.findViewById(R.id.line);
        }
    }
}
