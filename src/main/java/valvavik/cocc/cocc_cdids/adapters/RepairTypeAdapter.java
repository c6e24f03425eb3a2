package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.DeviceFaultResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

/**
 * Backs a list widget with device fault descriptions, one row per fault. Selected faults get a
 * different background from unselected ones. The list passed to the constructor is held as is, so
 * a caller that changes items or their selection flags must call notifyDataSetChanged before the
 * rows show the change.
 */
public class RepairTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<DeviceFaultResult.ReturnDataBean> StringList;

        public RepairTypeAdapter(Context context, List<DeviceFaultResult.ReturnDataBean> StringList) {
            this.mContext = context;
            this.StringList = StringList;
            // The inflater is taken from the context once and reused for every new row.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return StringList.size();
        }
        public Object getItem(int position) {
            return StringList.get(position);
        }
        public long getItemId(int position) {
            // The id is simply the position, so it does not stay with an item when the list is
            // reordered.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its holder stored as the view tag only when no old row is
            // offered. A recycled row reuses its cached holder, which skips findViewById for that
            // row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_repair_type, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_repair_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeviceFaultResult.ReturnDataBean bean = StringList.get(position);
            CommonUtil.setText(holder.tvName, bean.getFault_desc());
            // Both branches set a background because a recycled row still carries the selected or
            // unselected look of its previous item.
            if (bean.isIsSelect()) {
                holder.tvName.setBackgroundResource(R.drawable.round_blue);
            } else {
                holder.tvName.setBackgroundResource(R.drawable.round_lighter_blue);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
}
