/*
 * Shows flow-limit entries for stations in a RecyclerView, one row per entry, and filters them by
 * Chinese name or by typed pinyin letters. Refresh stores a full snapshot in CopyData and replaces
 * the shown list data. The Filter from getFilter matches against that snapshot, and publishResults
 * rewrites data and redraws the list. Each bound row looks its station up by name in the Stations
 * singleton to pick line images, then inflates one child row per weekday limit. Refresh has to run
 * before filtering, since CopyData starts empty and only Refresh fills it.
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

public class LimitTempAdapter extends RecyclerView.Adapter<LimitTempAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    /**
     * Rows currently shown. This is the list passed to the constructor, and Refresh and
     * publishResults clear and refill it in place, so the caller's list changes with it.
     */
    private List<LimitStationResult.ReturnDataBean> data;
    /**
     * Full unfiltered snapshot that every filter pass matches against; it starts empty and is
     * filled only by Refresh.
     */
    private List<LimitStationResult.ReturnDataBean> CopyData = new ArrayList<>();


    public LimitTempAdapter(Context mContext, List<LimitStationResult.ReturnDataBean> data) {
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public LimitTempAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_limit_temp, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LimitTempAdapter.ViewHolder holder, int position) {
        LimitStationResult.ReturnDataBean limitInfo = data.get(position);


        if (limitInfo != null) {

            Stations stations = Stations.getInstance();

            Station station = null;
            // With a null or empty name no lookup is made and the station stays null, so neither
            // line image is set for this row.
            if (!StringUtil.isEmpty(limitInfo.getStation_name_cn())) {
                station = stations.getStationByName(limitInfo.getStation_name_cn());
            }


            if (station != null) {
                // Integer division drops the last two digits of the station code, so 1203 gives
                // 12; that number as text picks the line image.
                int code = station.getCode() / 100;

                // A non-transfer station shows one image and hides the second one; INVISIBLE keeps
                // the hidden image's space in the layout.
                if (!station.istransfer()) {
                    holder.cltStation.setVisibility(View.INVISIBLE);
                    UIUitils.SetImageResouce(holder.cltLine, String.valueOf(code));

                } else if (station.istransfer()) {
                    // Only the first transfer line is read. When it is 7, the row shows just the
                    // station's own line, as for a non-transfer station.
                    int transCode = station.getTransferLine()[0];
                    if (transCode == 7) {
                        holder.cltStation.setVisibility(View.INVISIBLE);
                        UIUitils.SetImageResouce(holder.cltLine, String.valueOf(code));
                    } else {
                        holder.cltStation.setVisibility(View.VISIBLE);

                        // The smaller line number always goes to cltLine and the larger to
                        // cltStation, so code 2 with transfer 4 and code 4 with transfer 2 both
                        // show 2 then 4.
                        if (code < transCode) {
                            UIUitils.SetImageResouce(holder.cltLine, String.valueOf(code));
                            UIUitils.SetImageResouce(holder.cltStation, String.valueOf(transCode));
                        } else {
                            UIUitils.SetImageResouce(holder.cltLine, String.valueOf(transCode));
                            UIUitils.SetImageResouce(holder.cltStation, String.valueOf(code));
                        }

                    }

                }


            }


            CommonUtil.setText(holder.tvName, limitInfo.getStation_name_cn());


            holder.ivTem.setVisibility(View.VISIBLE);


            List<LimitStationResult.ReturnDataBean.BaseLimitToWeekdayBean> list = limitInfo.getBaseLimitToWeekday();
            // Holders are reused, so the previous binding's child rows are removed before this
            // entry's limits are added; otherwise rows would pile up.
            holder.llLimitTime.removeAllViews();
            for (LimitStationResult.ReturnDataBean.BaseLimitToWeekdayBean bean : list) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_limit_temp_child, holder.llLimitTime, false);
                TextView startTime = (TextView) view.findViewById(R.id.tv_start_time);
                TextView endTime = (TextView) view.findViewById(R.id.tv_end_time);
                // The date range is written only when both dates exist; substring(5, 10) keeps the
                // five characters at indexes 5 to 9 of each date text.
                if (bean.getStart_date() != null && bean.getEnd_date() != null) {
                    startTime.setText(StringUtil.nullTranslatenull(bean.getStart_date().substring(5, 10)) + '~' + StringUtil.nullTranslatenull(bean.getEnd_date().substring(5, 10)));
                }
                // The time range is written even when a time is missing, with nullTranslatenull
                // applied to each side.
                endTime.setText(StringUtil.nullTranslatenull(bean.getStartTime()) + '~' + StringUtil.nullTranslatenull(bean.getEndTime()));
                holder.llLimitTime.addView(view);
            }


        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private LinearLayoutCompat llLimitTime;
        private ImageView cltLine;
        private ImageView cltStation;
        ImageView ivTem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            cltLine = (ImageView) itemView.findViewById(R.id.clt_line_num);
            cltStation = (ImageView) itemView.findViewById(R.id.clt_station_num);
            llLimitTime = (LinearLayoutCompat) itemView.findViewById(R.id.llc_limit_times);
            ivTem = (ImageView) itemView.findViewById(R.id.iv_temporary);

        }
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void Refresh(List<LimitStationResult.ReturnDataBean> list) {
        // CopyData is refilled first so that later filters see the new entries; data then gets the
        // same items and the whole list is redrawn.
        this.CopyData.clear();
        this.CopyData.addAll(list);

        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // A fresh filter is made on each call, so no match state carries over between calls.
        return new MyFileter();
    }

    class MyFileter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A new FilterResults has null values, so this always starts from the full snapshot
            // before matching.
            List<LimitStationResult.ReturnDataBean> source = new ArrayList<>();
            if (results.values == null) {
                // performFiltering runs off the UI thread, so a local copy is matched and the
                // adapter's live list is left for publishResults.
                source.addAll(CopyData);
            }

            // A null or empty constraint skips matching and returns the whole snapshot.
            if (constraint != null && constraint.length() != 0) {
                String prefixString = constraint.toString();
                int count = source.size();
                ArrayList<LimitStationResult.ReturnDataBean> newValues = new ArrayList();

                for (int i = 0; i < count; i++) {
                    LimitStationResult.ReturnDataBean value = source.get(i);

                    Stations stations = Stations.getInstance();
                    // Every entry is looked up by name; an entry whose name has no station gives a
                    // null station and an empty pinyin, so it matches by name only.
                    Station station = stations.getStationByName(value.getStation_name_cn());

                    String pinyin = station != null ? station.getPinyin() : "";

                    // The name match is a plain substring test, so any part of the Chinese name is
                    // enough.
                    if (value.getStation_name_cn().contains(prefixString)) {

                        newValues.add(value);

                    } else {
                        // match the typed letters in order within the station's pinyin
                        int lastIndext = -1;
                        // Letters are matched in order but need not be adjacent. For pinyin abcab,
                        // ab matches at 0 then 1 and the entry is added; ba finds b at 1 and then
                        // no a after it, so the entry is not added. The test is case-sensitive.
                        for (int j = 0; j < constraint.length(); j++) {
                            char c = constraint.charAt(j);
                            // The search starts just after the last match, so a repeated letter
                            // must appear again.
                            int cIndext = pinyin.indexOf(c, lastIndext + 1);
                            if (cIndext == -1) {
                                break;
                            }
                            if (cIndext > lastIndext) {
                                lastIndext = cIndext;
                                // The entry is added only once the last typed letter is found, and
                                // so at most once.
                                if (j == constraint.length() - 1) {
                                    newValues.add(value);
                                }
                            }

                        }

                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                // The snapshot list itself is handed back, not a copy.
                results.values = CopyData;
                results.count = CopyData.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // data is cleared first, so a filter with no matches shows an empty list.
            data.clear();
            if (results != null && results.count > 0) {
                data.addAll((List<LimitStationResult.ReturnDataBean>) results.values);
                notifyDataSetChanged();
            } else if (constraint.length() != 0) {
                notifyDataSetChanged();
            } else {
                Refresh(CopyData);
            }

        }
    }

}
