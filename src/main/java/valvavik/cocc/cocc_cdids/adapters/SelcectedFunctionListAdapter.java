/*
 * BaseAdapter for the grid of chosen functions. A cell view is inflated only when no recycled one
 * is offered, and its icon and name views are cached in a ViewHolder stored as the view's tag.
 * Every getView call then rebinds the item's icon resource and name, so a reused cell never keeps
 * the old item's content.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.beans.Functions;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

/**
 * Grid of the functions the user has chosen for the older home screen, icon above name. The list
 * is held by reference, so the caller changes it and calls notifyDataSetChanged.
 */
public class SelcectedFunctionListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Functions> list;

    public SelcectedFunctionListAdapter(Context context, List<Functions> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid never asks getView or getItem for a position
        // in it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Functions getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing to recycle: inflate a cell and attach its holder as the
        // tag. Otherwise take the holder from the tag and only rebind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selected_function, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_function_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Functions functions = list.get(position);
        holder.ivIcon.setImageResource(functions.getIcon());
        CommonUtil.setText(holder.tvName, functions.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
