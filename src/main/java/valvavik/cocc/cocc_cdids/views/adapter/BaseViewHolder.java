/*
 * Common parent for the list's row holders. The adapter calls onBindViewHolder with the context,
 * the adapter, the row's data bean and an expand/collapse listener to fill the row.
 */
package valvavik.cocc.cocc_cdids.views.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;

/**
 * RecyclerView-Item ViewHolder 基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(Context context, RecyclerView.Adapter adapter, ItemBean itemBean, ItemClickListener itemClickListener);

}
