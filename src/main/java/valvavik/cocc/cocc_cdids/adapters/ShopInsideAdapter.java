/*
 * RecyclerView adapter for the shops inside a station. Each row's holder looks up its label and
 * content text views once. Binding writes the bean's label and content through CommonUtil.setText,
 * and a null list yields no rows.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.beans.ShopinfoShowBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

/**
 * Shops inside a station, one row each: the letter of its place and its description.
 */
public class ShopInsideAdapter extends RecyclerView.Adapter<ShopInsideAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ShopinfoShowBean> list;

    public ShopInsideAdapter(Context context, List<ShopinfoShowBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_inside, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is held by reference, so a caller that changes it must notify the adapter
        // first, or a stale position may fall outside the list.
        ShopinfoShowBean bean = list.get(position);
        CommonUtil.setText(holder.tvLabel, bean.getLabel());
        CommonUtil.setText(holder.tvContent, bean.getContent());
    }

    @Override
    public int getItemCount() {
        // Zero for a null list keeps onBindViewHolder, which reads the list unchecked, from ever
        // running on it.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLabel;
        private final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvLabel = (TextView) itemView.findViewById(R.id.tv_shop_label);
            tvContent = (TextView) itemView.findViewById(R.id.tv_shop_content);
        }
    }
}
