/*
 * Shows one timetable row per station entry, with first and last train times, optional adjusted
 * times and a transfer image. The row's left strip takes the color of the station whose code
 * matches station_id, found by scanning the Stations singleton. Name and transfer data come from
 * the first entry of each row's BaseTimefl list, so that list must not be empty. Taps report the
 * row position to a listener that must be set before any row is tapped.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.TimetableQureyResulet;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import com.bumptech.glide.Glide;

import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; refresh clears the currently held list in place before
     * replacing it.
     */
    private List<TimetableQureyResulet.ReturnDataBean.TimetableflBean> stationTimes;
    private Context mContext;
    private OnclickListener onclickListener;

    public TimeTableAdapter(Context context, List<TimetableQureyResulet.ReturnDataBean.TimetableflBean> stationTimes) {
        this.stationTimes = stationTimes;
        this.mContext = context;
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_time_table, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TimetableQureyResulet.ReturnDataBean.TimetableflBean stationtime = stationTimes.get(position);
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; setOnclickListener must have been
                // called first, as the listener is called without a null check.
                onclickListener.click(position);
            }
        });
        Stations stationsInstance = Stations.getInstance();
        // Every station is scanned on each bind, and station_id must be numeric text for parseInt;
        // when several stations match, the last one's color wins.
        for (int i = 0; i < stationsInstance.getContainerLength(); i++) {
            //按站点id找到对应站点，用其颜色作为左侧背景色
            if (!StringUtil.isEmpty(stationtime.getStation_id()) && stationsInstance.getContainerElement(i).getCode() == Integer.parseInt(stationtime.getStation_id()))
            {
                int lineColor = stationsInstance.getContainerElement(i).getColor();
                holder.rlLeft.setBackgroundColor(lineColor);
            }
        }
        CommonUtil.setText(holder.tvName, stationtime.getBaseTimefl().get(0).getStationNameCN());
        CommonUtil.setText(holder.tvStartTime, stationtime.getFirst_time());
        CommonUtil.setText(holder.tvEndTime, stationtime.getLast_time());
        if (!StringUtil.isEmpty(stationtime.getFirst_time_adjust())) {
            // Adjusted times are wrapped in parentheses and shown only when present; otherwise the
            // view is GONE and takes no space.
            holder.tvStartTimeAdjust.setText("(" + stationtime.getFirst_time_adjust() + ")");
            holder.tvStartTimeAdjust.setVisibility(View.VISIBLE);
        } else {
            holder.tvStartTimeAdjust.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(stationtime.getLast_time_adjust())) {
            holder.tvEndTimeAdjust.setText("(" + stationtime.getLast_time_adjust() + ")");
            holder.tvEndTimeAdjust.setVisibility(View.VISIBLE);
        } else {
            holder.tvEndTimeAdjust.setVisibility(View.GONE);
        }
        if (stationtime.getBaseTimefl().get(0).getIsTransfer() == 1) {
            holder.tvNum.setVisibility(View.VISIBLE);
            // The first two characters of station_id name the line, e.g. "0125" gives "01", so
            // station_id must be at least two characters long here.
            String lineId = stationtime.getStation_id().substring(0, 2);
            String[] transferLines = stationtime.getBaseTimefl().get(0).getTransferLineArray();
            String url = stationtime.getBaseTimefl().get(0).getTransferURL(transferLines, lineId);
            LogUtils.i("TAG", "图片Url：" + url);
            // tvNum is an ImageView; Glide loads the transfer image from the built URL into it.
            Glide.with(mContext)
                    .load(url)
                    .into(holder.tvNum);
        } else if (stationtime.getBaseTimefl().get(0).getIsTransfer() == 0) {
            holder.tvNum.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return stationTimes.size();
    }

    public void refresh(List<TimetableQureyResulet.ReturnDataBean.TimetableflBean> list) {
        this.stationTimes.clear();
        // From here on the adapter holds the caller's new list object itself.
        this.stationTimes = list;

        notifyDataSetChanged();
    }

    public interface OnclickListener {
        void click(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        private TextView tvEndTime;
        private TextView tvStartTime;
        private TextView tvName;
        private ImageView tvNum;
        private TextView tvStartTimeAdjust;
        private TextView tvEndTimeAdjust;
        RelativeLayout rlLeft;


        public ViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_first_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_station_name);
            tvNum = (ImageView) itemView.findViewById(R.id.tv_num);
            rlLeft = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            tvEndTimeAdjust = (TextView) itemView.findViewById(R.id.tv_end_time_adjust);
            tvStartTimeAdjust = (TextView) itemView.findViewById(R.id.tv_first_time_adjust);
        }
    }
}
