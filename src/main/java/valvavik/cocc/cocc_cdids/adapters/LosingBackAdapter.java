/*
 * Shows found lost-property entries: the item subject, pickup station and contact phone, found
 * time, claim state, and an image loaded with Glide. Refresh replaces the whole list and redraws
 * it, and rows are filled from that list alone.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.QueryLost;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LosingBackAdapter extends RecyclerView.Adapter<LosingBackAdapter.ViewHolder> {

    private Context mContext;
    private List<QueryLost.ReturnDataBean> mList;

    public LosingBackAdapter(Context context) {
        this.mContext = context;
        // Starts with its own empty list, so nothing shows until Refresh is called.
        mList = new ArrayList<>();
    }

    public void Refresh(List<QueryLost.ReturnDataBean> dataBeanList) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the rows until Refresh runs again.
        mList.clear();
        mList.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    @Override
    public LosingBackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_losing, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LosingBackAdapter.ViewHolder holder, int position) {
        QueryLost.ReturnDataBean losingInfo = mList.get(position);
        CommonUtil.setText(holder.tvName, losingInfo.getSubject());


        // The phone number is shown only when a pickup station is named; otherwise the station
        // label is left blank and a fixed phone text is shown.
        if (!TextUtils.isEmpty(losingInfo.getStation_name())) {
            CommonUtil.setText(holder.tvPosition, "领取车站：" + losingInfo.getStation_name());
            CommonUtil.setText(holder.tvPhone, "联系电话：" + losingInfo.getTel_num());
        } else {
            CommonUtil.setText(holder.tvPosition, "领取车站：");
            CommonUtil.setText(holder.tvPhone, "联系电话：" + "000-00000000");
        }


        if (!StringUtil.isEmpty(losingInfo.getFound_time())) {
            // Every 00:00:00 in the found time becomes 00:00, and any other time is shown
            // unchanged.
            CommonUtil.setText(holder.tvTime, "发现时间：" + losingInfo.getFound_time().replace("00:00:00", "00:00"));
        } else {
            holder.tvTime.setText("发现时间：");
        }


        // The status text is parsed as a number. A status of 1 shows claimed (已领取), and any other
        // number shows unclaimed (未领取).
        if (Integer.valueOf(losingInfo.getStatus()) == 1) {
            holder.tvState.setText("已领取");
        } else {
            holder.tvState.setText("未领取");
        }


        // With no image any pending load is cleared and the layout's placeholder is shown.
        if (!TextUtils.isEmpty(losingInfo.getImg_url())) {
            // The image name is appended to a fixed download path and passed through
            // Constant.server before Glide loads it. Glide replaces any earlier request on the
            // same reused view.
            Glide.with(mContext).load(Constant.server("http://files.example:10080/file/download/"+losingInfo.getImg_url())).into(holder.ivIcon);
        } else {
            Glide.with(mContext).clear(holder.ivIcon);
            holder.ivIcon.setImageResource(R.mipmap.losing_back_icon);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvPosition;
        private TextView tvPhone;
        private ImageView ivIcon;
        private TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_found_time);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_losing_icon);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }

    }
}
