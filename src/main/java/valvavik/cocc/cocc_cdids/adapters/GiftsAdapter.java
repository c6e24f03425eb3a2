/*
 * Lists redeemable gifts in a RecyclerView, showing each gift's name, points price and image.
 * Tapping a row's exchange text passes that gift's id to the ExchangeListener set through
 * setExchangeListener. The adapter does nothing else with the tap.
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
import valvavik.cocc.cocc_cdids.net.response.GiftsResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.ViewHolder> {
    private Context context;
    private List<GiftsResult.ReturnDataBean> list;
    private ExchangeListener exchangeListener;

    public void setExchangeListener(ExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    public interface ExchangeListener {
        void exchange(String giftId);
    }

    public GiftsAdapter(Context context, List<GiftsResult.ReturnDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Declared final so the click listener below can capture the bean bound to this row.
        final GiftsResult.ReturnDataBean bean = list.get(i);
        // A null bean leaves the row unchanged, including any click listener set for the bean it
        // showed before.
        if (null != bean) {
            CommonUtil.setText(viewHolder.tvName, bean.getGiftName());
            // The price is concatenated with a Chinese points suffix, so a price of 200 shows as
            // "200积分".
            viewHolder.tvPrice.setText(bean.getPrice() + "积分");
            // The image path is appended to a fixed download base before Constant.server; Glide
            // loads the result into ivIcon using the adapter's context.
            Glide.with(context).load(Constant.server("http://app-server.example:10080/file/download/" + bean.getGifImgurl())).into(viewHolder.ivIcon);
            viewHolder.tvExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeListener.exchange(bean.getGiftId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvExchange;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_gift_name);
            tvPrice = itemView.findViewById(R.id.tv_gift_price);
            tvExchange = itemView.findViewById(R.id.tv_exchange);
            ivIcon = itemView.findViewById(R.id.iv_gift_icon);
        }
    }
}
