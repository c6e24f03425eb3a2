/*
 * Binds limit-information entries to rows, each with an event-type title and a block of child rows
 * for its station limits. The title and child rows depend on the event type. Type 20 shows a red
 * temporary-limit title (临时限流) with date and time rows. Type 2 shows a black regular-limit title
 * (常态限流) with time rows tagged by region type. Region-type labels come from the map filled in the
 * constructor.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.LimitInfoInside;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitinfoInsideAdapter extends RecyclerView.Adapter<LimitinfoInsideAdapter.ViewHolder> {
    private List<LimitInfoInside.ReturnDataBean> infoInsideList;
    private Context context;

    /**
     * Maps region-type codes to labels: 1 daily, 2 workday, 3 non-workday, 4 holiday, 5 other, 6
     * line (section). Only codes 2 and 3 are looked up, in the type 2 branch.
     */
    private Map<Integer, String> map = new HashMap<>();

    public LimitinfoInsideAdapter(List<LimitInfoInside.ReturnDataBean> infoInsideList, Context context) {
        this.infoInsideList = infoInsideList;
        this.context = context;
        map.put(1, "每日");
        map.put(2, "工作日");
        map.put(3, "非工作日");
        map.put(4, "节假日");
        map.put(5, "其他");
        map.put(6, "线路(区间)");
    }


    @Override
    public LimitinfoInsideAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_limit_info_inside, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LimitinfoInsideAdapter.ViewHolder viewHolder, int i) {
        LimitInfoInside.ReturnDataBean returnDataBeanList = infoInsideList.get(i);
        // Holders are reused, so the title and child rows left by the last bound entry are reset
        // before the new entry is drawn.
        viewHolder.tvEventType.setText("");
        viewHolder.llLimitTime.removeAllViews();

        if (returnDataBeanList != null) {

            List<LimitInfoInside.ReturnDataBean.LimitByStationNameBean> dataList = returnDataBeanList.getLimitByStationName();


            // Type 20 lists every row with its date range in red; other types show no title and
            // no rows, as both were cleared above.
            if (returnDataBeanList.getEventType() == 20) {

                viewHolder.tvEventType.setText("临时限流");


                // The colour is set in each titled branch because a reused TextView keeps the
                // colour of its previous entry.
                viewHolder.tvEventType.setTextColor(Color.RED);

                // Old child rows were cleared above, so a null or empty list leaves the block
                // empty.
                if (dataList != null && dataList.size() > 0) {


                    viewHolder.llLimitTime.removeAllViews();
                    for (LimitInfoInside.ReturnDataBean.LimitByStationNameBean data : dataList) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_limitinfo_inside_child, viewHolder.llLimitTime, false);
                        TextView time = (TextView) view.findViewById(R.id.tv_time);
                        // tag is not set for type 20 rows, so it keeps the text the child layout
                        // gives it.
                        TextView tag = (TextView) view.findViewById(R.id.tv_tag);

                        time.setTextColor(Color.RED);
                        // With a missing start or end date, the time text keeps the layout's
                        // default. Otherwise it shows indexes 5 to 9 of both dates, four spaces,
                        // then the start and end times.
                        if (data.getStartDate() != null && data.getEndDate() != null) {
                            time.setText(data.getStartDate().substring(5, 10) + "~" + data.getEndDate().substring(5, 10) + "    " + StringUtil.nullTranslatenull(data.getStartTime()) + '~' + StringUtil.nullTranslatenull(data.getEndTime()));
                        }

                        viewHolder.llLimitTime.addView(view);
                    }


                }


            } else if (returnDataBeanList.getEventType() == 2) {
                viewHolder.tvEventType.setText("常态限流");
                viewHolder.tvEventType.setTextColor(Color.BLACK);

                if (dataList != null && dataList.size() > 0) {

                    viewHolder.llLimitTime.removeAllViews();
                    for (LimitInfoInside.ReturnDataBean.LimitByStationNameBean data : dataList) {

                        // Only workday and non-workday rows are listed. Rows of any other region
                        // type are skipped, so the block can stay empty.
                        if (data.getRegionType() == 2 || data.getRegionType() == 3) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_limitinfo_inside_child, viewHolder.llLimitTime, false);
                            TextView time = (TextView) view.findViewById(R.id.tv_time);
                            TextView tag = (TextView) view.findViewById(R.id.tv_tag);


                            time.setTextColor(Color.BLACK);
                            time.setText(StringUtil.nullTranslatenull(data.getStartTime()) + '~' + StringUtil.nullTranslatenull(data.getEndTime()));

                            // The label is added in parentheses only when the map has text for
                            // this code.
                            if (!StringUtil.isEmpty(map.get(data.getRegionType()))) {
                                tag.setText("(" + map.get(data.getRegionType()) + ")");
                            }

                            viewHolder.llLimitTime.addView(view);


                        }


                    }
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return infoInsideList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat llLimitTime;
        private TextView tvEventType;


        public ViewHolder(View itemView) {
            super(itemView);
            tvEventType = (TextView) itemView.findViewById(R.id.tv_eventtype);
            llLimitTime = (LinearLayoutCompat) itemView.findViewById(R.id.llc_limit_times);
        }
    }
}
