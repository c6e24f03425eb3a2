/*
 * Feeds a ListView with a station's outside device info, one row per DeviceInfoBean inflated from
 * item_extro. Rows are reused through a ViewHolder kept in the view's tag. Each row shows the gate
 * text produced by CommonUtil.getTeacherList and the road list.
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
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

public class ExtroInfoAdapter extends BaseAdapter {
    private Context context;
    private List<StationOutSideBean.ReturnDataBean.DeviceInfoBean> list;

    public ExtroInfoAdapter(Context context, List<StationOutSideBean.ReturnDataBean.DeviceInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new view is inflated and its holder stored as the tag only when the ListView offers no
        // view to recycle; otherwise the recycled view's tag already holds its holder.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_extro, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvAround = view.findViewById(R.id.tv_around);
            viewHolder.ivAtm = view.findViewById(R.id.iv_atm);
            viewHolder.ivToliet = view.findViewById(R.id.iv_toilet);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        StationOutSideBean.ReturnDataBean.DeviceInfoBean outSideInfo = list.get(i);
        // A null entry leaves the recycled row showing its previous texts.
        if (null != outSideInfo) {
            CommonUtil.setText(viewHolder.tvName, CommonUtil.getTeacherList(outSideInfo.getGate()));
            // Roads arrive separated by "|" and are shown with full-width semicolons, so "A|B"
            // becomes "A；B".
            CommonUtil.setText(viewHolder.tvAround, outSideInfo.getRoads().replace("|", "；"));
        }
        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvAround;
        ImageView ivAtm;
        ImageView ivToliet;
    }
}
