/*
 * Shows station limit entries in a RecyclerView and lets a search box narrow them. Each row looks
 * up its station in the shared Stations singleton to pick one or two line icons, then lists its
 * workday and non-workday time ranges. Two lists back the adapter: data, which rows are drawn
 * from, and CopyData, the full set the filter matches against. Refresh fills both from the same
 * input, and publishResults rewrites data in place on the UI thread.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.LimitStationResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.List;

public class LimitNormalAdapter extends RecyclerView.Adapter<LimitNormalAdapter.ViewHolder> implements Filterable {
    /**
     * The caller's own list, not a copy; Refresh and publishResults clear and refill it in place,
     * so the caller's list changes with the rows.
     */
    private List<LimitStationResult.ReturnDataBean> data;
    /**
     * The full set the filter searches. Only Refresh fills it, so it stays empty until Refresh is
     * first called.
     */
    private List<LimitStationResult.ReturnDataBean> CopyData = new ArrayList<>();
    private Context mContext;

    public LimitNormalAdapter(Context mContext, List<LimitStationResult.ReturnDataBean> data) {
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_limit_normal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LimitStationResult.ReturnDataBean limitInfo = data.get(position);
        if (limitInfo != null) {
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
                    if (transCode==7){
                        holder.cltStation.setVisibility(View.INVISIBLE);
                        UIUitils.SetImageResouce(holder.cltLine, String.valueOf(lineCode));
                    }else {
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
            }
            CommonUtil.setText(holder.tvName, limitInfo.getStation_name_cn());
            // The temporary marker is hidden on every row of this list.
            holder.ivTem.setVisibility(View.INVISIBLE);
            List<LimitStationResult.ReturnDataBean.BaseLimitToWeekdayBean> list = limitInfo.getBaseLimitToWeekday();
            String workdayTime="";
            String workendTime="";
            if (list.size()>0){
                // region type 2: workday, region type 3: non-workday; one time range per line
                for (LimitStationResult.ReturnDataBean.BaseLimitToWeekdayBean bean : list) {
                    if (bean.getRegion_type()==2){
                        // The first range is added without a separator, so the text does not begin
                        // with a blank line. Ranges 07:00/09:00 and 17:00/19:00 give
                        // "07:00--09:00" on one line and "17:00--19:00" on the next.
                        if (workdayTime.equals("")){
                            workdayTime=workdayTime+StringUtil.nullTranslatenull(bean.getStartTime())+"--"+StringUtil.nullTranslatenull(bean.getEndTime());
                        }else {
                            workdayTime=workdayTime+"\n"+StringUtil.nullTranslatenull(bean.getStartTime())+"--"+StringUtil.nullTranslatenull(bean.getEndTime());
                        }
                    }else if (bean.getRegion_type()==3){
                        if (workendTime.equals("")){
                            workendTime=workendTime+StringUtil.nullTranslatenull(bean.getStartTime())+"--"+StringUtil.nullTranslatenull(bean.getEndTime());
                        }else {
                            workendTime=workendTime+"\n"+StringUtil.nullTranslatenull(bean.getStartTime())+"--"+StringUtil.nullTranslatenull(bean.getEndTime());
                        }
                    }
                }
            }
            // Workday text goes to tvStarttime and non-workday text to tvEndtime; either stays
            // empty when the entry has no range of that type.
            holder.tvStarttime.setText(workdayTime);
            holder.tvEndtime.setText(workendTime);


        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Fills CopyData first and then data from newData, so the filter and the rows start from the
     * same set, then redraws every row.
     */
    public void Refresh(List<LimitStationResult.ReturnDataBean> newData) {
        CopyData.clear();
        CopyData.addAll(newData);
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. It keeps no state of its own and reads CopyData.
        return new MyFileter();
    }

    class MyFileter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching always runs over a snapshot of the full copy; the shown list is only
            // changed on the UI thread in publishResults.
            FilterResults results = new FilterResults();
            final List<LimitStationResult.ReturnDataBean> source = new ArrayList<LimitStationResult.ReturnDataBean>(CopyData);
            //如果搜索框内容为空，就恢复原始数据
            if (constraint == null || constraint.length() == 0) {
                // Empty text restores the full set by handing back CopyData itself.
                results.values = CopyData;
                results.count = CopyData.size();
            } else {
                //过滤出新数据
                String prefixString = constraint.toString();
                // Matching runs over the snapshot of CopyData taken above.
                final int count = source.size();
                final ArrayList<LimitStationResult.ReturnDataBean> newValues = new ArrayList<LimitStationResult.ReturnDataBean>();

                for (int i = 0; i < count; i++) {
                    final LimitStationResult.ReturnDataBean value = source.get(i);
                    Stations stations = Stations.getInstance();
                    // Each entry is looked up by its Chinese name to get the pinyin used by the
                    // ordered match below.
                    Station station = stations.getStationByName(value.getStation_name_cn());
                    // A name that resolves to no station has an empty pinyin, so it matches by
                    // name only.
                    String pinyin = station != null ? station.getPinyin() : "";
                    // The name is checked first; any entry whose name contains the typed text is
                    // kept without checking pinyin.
                    if (value.getStation_name_cn().contains(prefixString)) {
                        newValues.add(value);

                    } else {
                        /*C的游标*/
                        int lastIndext = -1;

                        // Otherwise the typed characters must all appear in the pinyin in the same
                        // order, gaps allowed, and each search starts just past the last hit. With
                        // pinyin "renmin", "rm" finds r at 0 and m at 3 and matches; "mr" finds m
                        // at 3, finds no r after it and breaks.
                        for (int j = 0; j < constraint.length(); j++) {
                            /*遍历输入的字符,查看是否是拼音里的字符*/
                            char c = constraint.charAt(j);
                            /*查找拼音中是这个字符的位置*/
                            int cIndext = pinyin.indexOf(c, lastIndext + 1);
                            /*如果没找到,说明不包含这个字符*/
                            if (cIndext == -1) {
                                break;
                            }
                            /*如果在拼音中找到这个字符,并且位置在上次找到的字符后面,就让上次找到的位置等于这次找到的位置*/
                            if (cIndext > lastIndext) {
                                lastIndext = cIndext;
                                // A hit on the last typed character means the whole sequence was
                                // found, so the entry is added once.
                                if (j == constraint.length() - 1) {
                                    /*找到符合*/
                                    newValues.add(value);
                                }
                            }
                        }
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // data is cleared first, so with no match and non-empty text the list shows no rows.
            data.clear();
            if (results != null && results.count > 0) {
                data.addAll((List<LimitStationResult.ReturnDataBean>) results.values);
                notifyDataSetChanged();
            } else {
                if (constraint.length() == 0) {
                    Refresh(CopyData);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Finds the row's views once per inflated item, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        ImageView ivTem;
        private ImageView cltLine;
        private ImageView cltStation;
        private LinearLayoutCompat llLimitTime;
        private TextView tvStarttime;
        private TextView tvEndtime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            cltLine = itemView.findViewById(R.id.clt_line_num);
            cltStation = itemView.findViewById(R.id.clt_station_num);
            ivTem = itemView.findViewById(R.id.iv_temporary);
            tvStarttime=itemView.findViewById(R.id.tv_start_time);
            tvEndtime=itemView.findViewById(R.id.tv_end_time);
        }
    }
}
