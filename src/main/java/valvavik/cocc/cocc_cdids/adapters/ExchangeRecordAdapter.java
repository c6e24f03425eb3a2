/*
 * Displays gift exchange records in a RecyclerView, one row per record, each inflated from
 * item_exchange_record. Each bind writes five labelled text fields, loads the gift image with
 * Glide from an address built through Constant.server, and shows or hides a tag image according to
 * the record status. The adapter keeps the list it was given and has no refresh method. The owner
 * therefore edits that list and calls the adapter's notify methods itself.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.ViewHolder> {
    private List<ExchangeRecordResult.ReturnDataBean> exchangeRecords;

    public ExchangeRecordAdapter(List<ExchangeRecordResult.ReturnDataBean> exchangeRecords, Context mContext) {
        this.exchangeRecords = exchangeRecords;
        this.mContext = mContext;
    }

    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExchangeRecordResult.ReturnDataBean exchangeRecord = exchangeRecords.get(position);
        // A null record skips every update, so a recycled row keeps whatever the previous record
        // put into it.
        if (null != exchangeRecord) {
            // Each value passes through StringUtil.replaceNull before its fixed Chinese label is
            // prefixed, and CommonUtil.setText performs the assignment to the view.
            CommonUtil.setText(holder.tvAddress, "领取地点:" + StringUtil.replaceNull(exchangeRecord.getStationName()));
            CommonUtil.setText(holder.tvCode, "领取验证码:" + StringUtil.replaceNull(exchangeRecord.getId()));
            CommonUtil.setText(holder.tvName, "兑换礼品:" + StringUtil.replaceNull(exchangeRecord.getGiftName()));
            CommonUtil.setText(holder.tvDate, "领取时间:" + StringUtil.replaceNull(exchangeRecord.getReserveTime()));
            CommonUtil.setText(holder.tvTime, "兑换时间:" + StringUtil.replaceNull(exchangeRecord.getCreateTime()));
            // The record's image path is appended to a fixed base address and passed to
            // Constant.server; Glide loads the result into ivIcon using the adapter's context.
            Glide.with(mContext).load(Constant.server("http://app-server.example:10080/" + exchangeRecord.getGiftImgurl())).into(holder.ivIcon);
            // Status 0 hides the tag and status 1 shows it; any other value leaves whatever
            // visibility the recycled view already had.
            if (exchangeRecord.getStatus() == 0) {
                holder.ivExchangeTag.setVisibility(View.GONE);
            } else if (exchangeRecord.getStatus() == 1) {
                holder.ivExchangeTag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return exchangeRecords.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvCode;
        private TextView tvDate;
        private TextView tvTime;
        private ImageView ivIcon;
        private ImageView ivExchangeTag;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_exchange_name);
            tvAddress = itemView.findViewById(R.id.tv_exchange_address);
            tvCode = itemView.findViewById(R.id.tv_exchange_code);
            tvDate = itemView.findViewById(R.id.tv_exchange_date);
            tvTime = itemView.findViewById(R.id.tv_exchange_time);
            ivIcon = itemView.findViewById(R.id.iv_result_icon);
            ivExchangeTag = itemView.findViewById(R.id.iv_exchange_tag);
        }
    }
}
