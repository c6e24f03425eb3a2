/*
 * Shows subscribed station limit entries and reports taps on a row's delete icon by row position
 * through OnDoDeleteListener. Each row looks up its station in Stations to draw one or two line
 * icons, then inflates one child view per limit entry, each marked as temporary or normal. refresh
 * replaces the contents of the caller's list in place and redraws. setOnDoDeleteListener must be
 * called before any delete icon is tapped, because the click calls the listener directly.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.LimitStationResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitSubcribeAdapter extends RecyclerView.Adapter<LimitSubcribeAdapter.ViewHolder> {
    private List<LimitStationResult.ReturnDataBean> limitInfos;
    /**
     * Maps region type codes to the tag text shown on normal entries. Only codes 1 to 6 are
     * filled, so any other code looks up null.
     */
    private Map<Integer, String> map = new HashMap<>();
    private Context mContext;

    public LimitSubcribeAdapter(Context mContext, List<LimitStationResult.ReturnDataBean> limitInfos) {
        this.mContext = mContext;
        this.limitInfos = limitInfos;
        map.put(1, "每日");
        map.put(2, "工作日");
        map.put(3, "非工作日");
        map.put(4, "节假日");
        map.put(5, "其他");
        map.put(6, "线路(区间)");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_limit_subscribe_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * The delete handler. It is read only when a delete icon is tapped, not at bind time.
     */
    private OnDoDeleteListener onDoDeleteListener;

    public void setOnDoDeleteListener(OnDoDeleteListener onDoDeleteListener) {
        this.onDoDeleteListener = onDoDeleteListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LimitStationResult.ReturnDataBean limitInfo = limitInfos.get(position);
        if (limitInfo != null) {
            CommonUtil.setText(holder.tvName, limitInfo.getStation_name_cn());
            Stations stations = Stations.getInstance();
            Station station = null;
            if (!StringUtil.isEmpty(limitInfo.getStation_name_cn())) {
                station = stations.getStationByName(limitInfo.getStation_name_cn());
            }
            if (station != null) {
                int lineCode = station.getCode() / 100;
                if (!station.istransfer()) {
                    holder.cltStation.setVisibility(View.INVISIBLE);
                    UIUitils.SetImageResouce(holder.cltLine, String.valueOf(lineCode));
                } else if (station.istransfer()) {
                    int transCode = station.getTransferLine()[0];
                    holder.cltStation.setVisibility(View.VISIBLE);
                    if (lineCode < transCode) {
                        UIUitils.SetImageResouce(holder.cltLine, String.valueOf(lineCode));
                        UIUitils.SetImageResouce(holder.cltStation, String.valueOf(transCode));
                    } else {
                        UIUitils.SetImageResouce(holder.cltLine, String.valueOf(transCode));
                        UIUitils.SetImageResouce(holder.cltStation, String.valueOf(lineCode));
                    }
                }
            }
            // Holders are reused, so child views from the previous binding are removed first;
            // without this a recycled row would show its old entries above the new ones.
            holder.llLimitTime.removeAllViews();
            for (LimitStationResult.ReturnDataBean.BaseLimitToWeekdayBean bean : limitInfo.getBaseLimitToWeekday()) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_limit_info_child, holder.llLimitTime, false);
                TextView time = view.findViewById(R.id.tv_time);
                TextView tag = view.findViewById(R.id.tv_tag);
                ImageView temp = view.findViewById(R.id.iv_temporary);
                // Event type 20 gets the temporary icon and a date range before the time range,
                // with no tag. Any other type gets the normal icon, a time range and the region
                // tag from map.
                if (bean.getEventType() == 20) {
                    temp.setImageResource(R.mipmap.temporary_blue);
                    time.setText(StringUtil.substringText(bean.getStart_date()) + "~" + StringUtil.substringText(bean.getEnd_date()) + "   " + StringUtil.nullTranslatenull(bean.getStartTime()) + "~" + StringUtil.nullTranslatenull(bean.getEndTime()));
                } else {
                    temp.setImageResource(R.mipmap.normal_blue);
                    time.setText(StringUtil.nullTranslatenull(bean.getStartTime()) + "~" + StringUtil.nullTranslatenull(bean.getEndTime()));
                    CommonUtil.setTextNoNull(tag, map.get(bean.getRegion_type()));
                }
                holder.llLimitTime.addView(view);
            }

            // A new listener is attached on each bind, capturing the bound position, so a recycled
            // row reports the index it now shows.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDoDeleteListener.onDoDelete(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return limitInfos.size();
    }

    /**
     * Clears and refills the caller's list in place. newList must therefore be a different list
     * object, or it would be emptied before it is copied.
     */
    public void refresh(List<LimitStationResult.ReturnDataBean> newList) {
        limitInfos.clear();
        limitInfos.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once per inflated item; llLimitTime receives the child views for the
     * limit entries.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDel;
        private TextView tvName;
        private ImageView cltLine;
        private ImageView cltStation;
        private LinearLayoutCompat llLimitTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDel = itemView.findViewById(R.id.iv_del);
            tvName = itemView.findViewById(R.id.tv_name);
            cltLine = itemView.findViewById(R.id.clt_line_num);
            cltStation = itemView.findViewById(R.id.clt_station_num);
            llLimitTime = itemView.findViewById(R.id.llc_limit_times);
        }
    }

    /**
     * Receives the position, captured at bind time, of the row whose delete icon was tapped.
     */
    public interface OnDoDeleteListener {
        void onDoDelete(int position);
    }
}
