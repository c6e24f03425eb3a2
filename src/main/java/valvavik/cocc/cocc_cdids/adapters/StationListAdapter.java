/*
 * Lists metro stations for selection, with a type-ahead filter and a click callback. Refresh loads
 * the full station list into CopyData and the shown list data, together with one line color used
 * for every row. The filter reads CopyData on a worker thread, and publishResults rewrites data on
 * the UI thread, so CopyData holds the unfiltered list and data holds only the current view.
 * Facility icons come from an equipment map, keyed by station code, built once in the constructor
 * from cached JSON. A click maps the row's stored position back into data and passes that station
 * to the registered listener.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.StationEquipment;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.TransferTextView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationListAdapter extends RecyclerView.Adapter implements Filterable, View.OnClickListener {

    /**
     * Parsed cache kept after the constructor; rows read the per-code map instead.
     */
    StationEquipment stationEquipment;
    /**
     * Line color applied to every row's left strip and transfer marker; Refresh sets it, and it is
     * black until then.
     */
    private int color = Color.BLACK;
    /**
     * Maps station code to equipment record; empty codes are skipped, and a repeated code keeps
     * the last record read.
     */
    private Map<String, StationEquipment.ReturnDataBean> equipmentMap;
    private Context Context;
    /**
     * Full list as last given to Refresh; filtering searches this list, not the shown one.
     */
    private List<StationsQueryBean.ReturnDataBean> CopyData = new ArrayList<>();
    /**
     * Rows currently shown; getItemCount, binding and clicks all index into this list.
     */
    private List<StationsQueryBean.ReturnDataBean> data = new ArrayList<>();
    private OnRecyclerViewItemClicked OnRecyclerViewItemClick;

    public StationListAdapter(android.content.Context context) {

        this.Context = context;
        equipmentMap = new HashMap<>();

        // Equipment info is read once, from the cached JSON under "allEquipment". If that entry is
        // missing or parses to null, equipmentMap stays empty and every row hides its facility icons.
        SharedPreferences sp = context.getSharedPreferences("allstationequipment", 0);
        Gson gson = new Gson();
        stationEquipment = gson.fromJson(sp.getString("allEquipment", ""), StationEquipment.class);
        if (stationEquipment != null && stationEquipment.getReturnData() != null) {
            for (StationEquipment.ReturnDataBean bean : stationEquipment.getReturnData()) {
                if (!StringUtil.isEmpty(bean.getStation_code())) {
                    equipmentMap.put(bean.getStation_code(), bean);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering drops or shifts rows.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(Context).inflate(R.layout.station_select_all_stations_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        MyViewHolder myHolder = (MyViewHolder) holder;
        // The line code must be numeric text, or Integer.valueOf throws NumberFormatException; the
        // same holds for each transfer line entry below.
        int line = Integer.valueOf(data.get(position).getLineCode());
        StationEquipment.ReturnDataBean bean = equipmentMap.get(data.get(position).getStationCode());
        // With no equipment bean, the three icons are hidden.
        if (bean != null) {
            if (!StringUtil.isEmpty(bean.getPlatform_toilet())) {
                myHolder.ivToilet.setVisibility(View.VISIBLE);
            } else {
                myHolder.ivToilet.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(bean.getTft_desc())) {
                myHolder.ivBom.setVisibility(View.VISIBLE);
            } else {
                myHolder.ivBom.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(bean.getMominfant_room())) {
                myHolder.ivMotherRoom.setVisibility(View.VISIBLE);
            } else {
                myHolder.ivMotherRoom.setVisibility(View.GONE);
            }
        } else {
            myHolder.ivToilet.setVisibility(View.GONE);
            myHolder.ivBom.setVisibility(View.GONE);
            myHolder.ivMotherRoom.setVisibility(View.GONE);
        }
        // Hidden by default with INVISIBLE so that it keeps its space; only transfer rows turn it
        // back on.
        myHolder.ImageViewContainer.setVisibility(View.INVISIBLE);
        myHolder.TextView.setText(data.get(position).getStationNameCN());
        // The adapter-wide color is used here, not the row's own line color.
        myHolder.rlLeft.setBackgroundColor(color);
        // The line entry is looked up only to check that it has a primary record; when it does,
        // the circle still takes the adapter-wide color.
        Primary primary = Lines.getInstance().getLineByLineID(line).getPrimary();
        if (primary != null) {
            myHolder.CircleTextView.SetCircleColor(color);
        }
        if (data.get(position).getIsTransfer() == 1) {

            myHolder.CircleTextView.setVisibility(View.VISIBLE);
            int currentLineColor = color;
            String[] transferLines = data.get(position).getTransferline().split(",");
            int transferLineColor = Lines.getInstance().getLineByLineID(Integer.valueOf(transferLines[0])).getPrimary().getColor();
            myHolder.CircleTextView.SetLeftColor(currentLineColor);
            myHolder.CircleTextView.SetRightColor(transferLineColor);
            myHolder.CircleTextView.setUpDownVisable(true);
            myHolder.ImageViewContainer.setVisibility(View.VISIBLE);
            // Recycled holders may already hold icons; when the count matches they are only
            // re-pointed, otherwise the container is rebuilt with one ImageView per line.
            if (myHolder.ImageViewContainer.getChildCount() == transferLines.length) {
                for (int i = 0; i < myHolder.ImageViewContainer.getChildCount(); i++) {
                    ImageView imageView = (ImageView) myHolder.ImageViewContainer.getChildAt(i);
                    imageView.setImageResource(Constant.LineIcon[Integer.valueOf(transferLines[i]) - 1]);
                }
            }else {
                myHolder.ImageViewContainer.removeAllViews();
                for (String lineNum : transferLines) {
                    ImageView imageView = new ImageView(Context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setImageResource(Constant.LineIcon[Integer.valueOf(lineNum) - 1]);
                    myHolder.ImageViewContainer.addView(imageView);
                }
            }
        } else {
            myHolder.CircleTextView.setVisibility(View.INVISIBLE);
            myHolder.CircleTextView.setUpDownVisable(false);
        }

        myHolder.rootView.setOnClickListener(this);
        // The bound position is stored with the layout id as the tag key and read back in onClick,
        // so a click resolves against data as it stands when tapped.
        myHolder.rootView.setTag(R.layout.station_select_all_stations_item, position);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setOnRecyclerViewItemClick has been called.
        if (OnRecyclerViewItemClick != null) {
            int position = (int) v.getTag(R.layout.station_select_all_stations_item);
            OnRecyclerViewItemClick.OnRecyclerViewItemClick(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Both lists are refilled from the same input so that later filtering starts from this full
     * list.
     */
    public void Refresh(List<StationsQueryBean.ReturnDataBean> data, int color) {
        this.color = color;
        CopyData.clear();
        CopyData.addAll(data);
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; it has no state of its own and works on the adapter's
        // lists.
        return new MyFileter();
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClicked onRecyclerViewItemClick) {
        OnRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    public interface OnRecyclerViewItemClicked {
        void OnRecyclerViewItemClick(StationsQueryBean.ReturnDataBean stationInfo);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        public TransferTextView CircleTextView;
        public TextView TextView;
        public LinearLayout ImageViewContainer;
        public View rootView;
        private RelativeLayout rlLeft;
        ImageView ivToilet, ivBom, ivMotherRoom;

        public MyViewHolder(View itemView) {
            super(itemView);
            CircleTextView = (TransferTextView) itemView.findViewById(R.id.station_select_all_station_transfer_image);
            TextView = (TextView) itemView.findViewById(R.id.station_select_all_station_name_text);
            ImageViewContainer = (LinearLayout) itemView.findViewById(R.id.station_select_all_station_transfer_line_image);
            rlLeft = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            ivToilet = (ImageView) itemView.findViewById(R.id.iv_toilet);
            ivBom = (ImageView) itemView.findViewById(R.id.iv_tvm);
            ivMotherRoom = (ImageView) itemView.findViewById(R.id.iv_mother_room);
            rootView = itemView;
        }
    }

    /**
     * performFiltering runs on a worker thread, and publishResults runs on the UI thread.
     */
    class MyFileter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();


            // results.values is always null at this point. A copy of the full list is therefore
            // taken on every filter, so each query searches every station, not the
            // previous result.
            List<StationsQueryBean.ReturnDataBean> source = new ArrayList<>();
            if (results.values == null) {
                source.addAll(CopyData);
            }
            // An empty or null query returns CopyData itself as the result, so every station is
            // shown again.
            if (constraint == null || constraint.length() == 0) {
                results.values = CopyData;
                results.count = CopyData.size();
            } else {
                String prefixString = constraint.toString();
                // This reads a local copy, so publishResults may change data on the UI thread
                // meanwhile.
                final int count = source.size();

                ArrayList<StationsQueryBean.ReturnDataBean> newValues =
                        new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    final StationsQueryBean.ReturnDataBean value = source.get(i);
                    // The Chinese name matches on any substring, so a single character typed
                    // anywhere in the name is enough.
                    if (value.getStationNameCN().contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Match when the typed characters appear in order within the English name
                        int lastIndext = -1;

                        // Example: the query "tf" against "Tianfu Square", lowercased to "tianfu
                        // square", finds 't' at 0 and then 'f' at 4, and since 'f' is the last
                        // query character the station is added; "ft" fails because no 't' follows
                        // index 4.
                        for (int j = 0; j < constraint.length(); j++) {
                            char c = constraint.charAt(j);
                            // indexOf starts just after lastIndext, so each character must follow
                            // the previous match. The typed characters are not lowercased.
                            int cIndext = value.getStationNameEN().toLowerCase().indexOf(c, lastIndext + 1);
                            if (cIndext == -1)
                                break;
                            if (cIndext > lastIndext) {
                                lastIndext = cIndext;
                                // The add happens only when the last query character matches, so
                                // each station is added at most once.
                                if (j == constraint.length() - 1)
                                    newValues.add(value);
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            data.clear();
            // Non-empty results replace the shown rows; a typed query with no matches leaves the
            // list empty.
            if (results != null && results.count > 0) {
                data.addAll((List<StationsQueryBean.ReturnDataBean>) results.values);
                notifyDataSetChanged();
            } else if (constraint.length() != 0) {
                notifyDataSetChanged();
            } else {
                // Reached only when the query is empty and CopyData has no rows, since an empty
                // query otherwise returns the whole list with a positive count.
                Refresh(CopyData, color);
            }
        }
    }
}
