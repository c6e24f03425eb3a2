/*
 * Feeds a station picker list that has two looks, chosen by mode for the whole list. In ALLLINE
 * mode each row shows a station name with its line icon; otherwise rows show a colour band, toilet
 * and ticket markers from equipment data cached in SharedPreferences, and transfer icons. Refresh
 * fills both CopyData, the full set, and data, the rows on screen. The Filter narrows data from
 * CopyData by Chinese-name substring or by English-name letter sequence. A row click finds its
 * item through the position stored as a view tag and passes it to OnRecyclerViewItemClicked.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.StationEquipment;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;
import valvavik.cocc.cocc_cdids.views.TransferTextView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllStationAdapter extends RecyclerView.Adapter implements Filterable, View.OnClickListener {

    /**
     * mode is shared by every row: getItemViewType returns one value for all positions, so a mode
     * change shows only after Refresh notifies the list.
     */
    StationSelectActivity.MODE mode = StationSelectActivity.MODE.ALLLINE;//在RecycelrView初始化前，默认显示所有站
    private int color = Color.BLACK;
    /**
     * TAG holds a resource id, so it can serve as the key for View.setTag(int, Object).
     * onBindViewHolder stores the row position under it and onClick reads it back.
     */
    private int TAG = R.layout.station_select_all_stations_item;
    /**
     * Full list from the last Refresh; every filter pass starts from it.
     */
    private List<StationsQueryBean.ReturnDataBean> CopyData = new ArrayList<>();
    /**
     * Rows currently shown; publishResults and Refresh rewrite it.
     */
    private List<StationsQueryBean.ReturnDataBean> data = new ArrayList<>();
    private Filter MyFileter;
    protected android.content.Context Context;
    protected OnRecyclerViewItemClicked OnRecyclerViewItemClick;    //以接口的形式设计自定义事件监听器
    StationEquipment stationEquipment;
    /**
     * Equipment entries keyed by station code, built once in the constructor.
     */
    private Map<String, StationEquipment.ReturnDataBean> equipmentMap;


    public AllStationAdapter(android.content.Context context) {

        this.Context = context;
        equipmentMap = new HashMap<>();
        // When nothing usable is cached, or the cache holds no list, the map stays empty and every
        // row hides its equipment icons.
        SharedPreferences sp = context.getSharedPreferences("allstationequipment", android.content.Context.MODE_PRIVATE);
        Gson gson = new Gson();
        stationEquipment = gson.fromJson(sp.getString("allEquipment",""), StationEquipment.class);
        if (stationEquipment!=null && stationEquipment.getReturnData()!=null) {
            for (StationEquipment.ReturnDataBean bean : stationEquipment.getReturnData()) {
                // Entries without a station code are skipped; for a repeated code the later entry
                // wins.
                if (!StringUtil.isEmpty(bean.getStation_code()))
                    equipmentMap.put(bean.getStation_code(), bean);

            }
        }

    }

    public StationSelectActivity.MODE getMode() {
        return mode;
    }

    protected StationsQueryBean.ReturnDataBean getItemData(int position) {

        return data.get(position);

    }

    @Override
    public int getItemViewType(int position) {

        return (mode == StationSelectActivity.MODE.ALLLINE) ? 1 : -1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when Refresh or a filter reorders the rows.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Type 1 is the ALLLINE row; every other value gets the detailed row.
        if (viewType == 1) {

            View inflate = LayoutInflater.from(Context).inflate(R.layout.station_select_all_station_all_item, parent, false);
            holder = new MyAllStationViewHolder(inflate);
        } else {

            View inflate = LayoutInflater.from(Context).inflate(R.layout.station_select_all_stations_item, parent, false);
            holder = new MyViewHolder(inflate);

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 1) {

            MyAllStationViewHolder allStationHolder = (MyAllStationViewHolder) holder;
            allStationHolder.rootView.setOnClickListener(this);
            allStationHolder.rootView.setTag(TAG, position);
            allStationHolder.TextView.setText(data.get(position).getStationNameCN());
            // Line codes count from 1 while LineIcon counts from 0, so line code 3 shows
            // LineIcon[2]. The code must parse as an integer of at least 1.
            allStationHolder.ImageView.setImageResource(Constant.LineIcon[Integer.valueOf(data.get(position).getLineCode()) - 1]);

        } else {

            MyViewHolder myHolder = (MyViewHolder) holder;
            int line = Integer.valueOf(data.get(position).getLineCode());
            StationEquipment.ReturnDataBean bean = equipmentMap.get(data.get(position).getStationCode());

            // When no equipment entry exists, the toilet and ticket icons are hidden.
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
            } else {
                myHolder.ivToilet.setVisibility(View.GONE);
                myHolder.ivBom.setVisibility(View.GONE);
            }


            // The line-icon strip starts hidden and is shown again only for transfer stations.
            myHolder.ImageViewContainer.setVisibility(View.INVISIBLE);
            myHolder.TextView.setText(data.get(position).getStationNameCN());
            // color is the one passed to Refresh, so every row gets the same colour whatever its
            // own line code.
            myHolder.rlLeft.setBackgroundColor(color);//设置站点背景色

            // Only the presence of the line's primary entry is checked; the circle still takes
            // color, not the primary's colour.
            Primary primary = Lines.getInstance().getLineByLineID(line).getPrimary();
            if (primary != null)
                myHolder.CircleTextView.SetCircleColor(color);

            if (data.get(position).getIsTransfer() == 1) {//是换乘站

                myHolder.ImageTransfer.setVisibility(View.VISIBLE);
                myHolder.CircleTextView.setVisibility(View.GONE);

                int CurrentLineColor = color;//当前线路颜色
                String TransferLineCodes[] = data.get(position).getTransferLineArray();//换乘线路id
                Line transferLine = Lines.getInstance().getLineByLineID(Integer.valueOf(TransferLineCodes[0]));
                int transferLineColor = transferLine.getPrimary().getColor();//目标线路颜色

                myHolder.CircleTextView.SetLeftColor(CurrentLineColor);//设置左半圆颜色
                myHolder.CircleTextView.SetRightColor(transferLineColor);//设置右半圆颜色

                myHolder.CircleTextView.setUpDownVisable(true);

                // The transfer badge image is loaded by Glide from a URL built from the same
                // transfer codes.
                String url = data.get(position).getTransferURL(TransferLineCodes);
                LogUtils.e("换乘站地址:" + url);
                Glide.with(myHolder.ImageTransfer.getContext()).load(url).into(myHolder.ImageTransfer); //换乘站点标识

                myHolder.ImageViewContainer.setVisibility(View.VISIBLE);
                // Recycled holders keep the children from their previous row, so the strip is
                // emptied before icons are added.
                myHolder.ImageViewContainer.removeAllViews();//先清空之前的试图

                // One icon per transfer code, each 35dp wide, using the same LineIcon lookup as
                // above, where line n maps to index n minus 1.
                for (String lineNum : TransferLineCodes) {

                    ImageView child01 = new ImageView(Context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) UIUitils.dp2Px(35.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    child01.setLayoutParams(params);
                    child01.setImageResource(Constant.LineIcon[Integer.valueOf(lineNum) - 1]);
                    myHolder.ImageViewContainer.addView(child01);
                }
            } else {

                // Non-transfer rows clear the strip and hide the circle and badge, undoing any
                // state left by a recycled transfer row.
                myHolder.ImageViewContainer.removeAllViews();
                myHolder.CircleTextView.setVisibility(View.GONE);
                myHolder.CircleTextView.setUpDownVisable(false);
                myHolder.ImageTransfer.setVisibility(View.GONE);
            }

            // An empty strip gets one invisible 35dp placeholder icon; INVISIBLE still takes
            // layout space, so the slot keeps its width whether or not the station transfers.
            if (myHolder.ImageViewContainer.getChildCount() == 0) {

                ImageView child02 = new ImageView(Context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) UIUitils.dp2Px(35.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                child02.setLayoutParams(params);
                child02.setImageResource(Constant.LineIcon[0]);
                child02.setVisibility(View.INVISIBLE);
                myHolder.ImageViewContainer.addView(child02);
            }

            myHolder.rootView.setOnClickListener(this);
            myHolder.rootView.setTag(TAG, position);

        }

    }

    @Override
    public void onClick(View v) {

        if (OnRecyclerViewItemClick != null) {
            // The position is the one stored at bind time, and it indexes data, the filtered rows.
            int position = (Integer) v.getTag(TAG);
            OnRecyclerViewItemClick.OnRecyclerViewItemClick(data.get(position));
        }

    }


    public int getColor() {

        return color;
        
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    /**
     * Public entry point: it sets mode first, so the row types used after notifyDataSetChanged
     * match the new mode.
     */
    public void Refresh(List<StationsQueryBean.ReturnDataBean> newData, int color, StationSelectActivity.MODE mode) {

        this.mode = mode;
        Refresh(newData, color);

    }


    public int getTAG() {
        return TAG;
    }

    //根据站点列表信息和站点颜色更新列表
    private void Refresh(List<StationsQueryBean.ReturnDataBean> newData, int color) {

        // Both lists receive the same items: data is what the screen shows, and CopyData is what
        // later filter passes search.
        this.color = color;
        CopyData.clear();
        CopyData.addAll(newData);
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (MyFileter == null) {
            MyFileter = new MyFileter();
        }
        return MyFileter;
    }

    //自定义过滤器
    class MyFileter extends Filter {

        /**
         * A station matches when its Chinese name contains the constraint, or when every
         * constraint character appears in the lowercased English name in the same order, with gaps
         * allowed. Example: ng against North Gate finds n at 0 and g at 6, so it matches; gn finds
         * g at 6 but no n after it, so it does not. Constraint characters are compared as typed,
         * so an upper-case letter never matches the English name.
         */
        @Override
        synchronized protected FilterResults performFiltering(CharSequence constraint) {

            // 执行过滤操作
            FilterResults results = new FilterResults();
            // This runs on the filter's worker thread, so it reads a snapshot of the full copy and
            // leaves data, the list the UI thread is drawing, to publishResults.
            final List<StationsQueryBean.ReturnDataBean> source = new ArrayList<>(CopyData);

            if (!(constraint == null || constraint.length() == 0)) {


                String prefixString = constraint.toString();
                final int count = source.size();
                final ArrayList<StationsQueryBean.ReturnDataBean> newValues = new ArrayList<StationsQueryBean.ReturnDataBean>();

                for (int i = 0; i < count; i++) {
                    final StationsQueryBean.ReturnDataBean value = source.get(i);
                    if (!value.getStationNameCN().contains(prefixString)) {

                        char c;
                        int cIndext, lastIndext = -1;

                        for (int j = 0; j < constraint.length(); j++) {

                            c = constraint.charAt(j);

                            if (TextUtils.isEmpty(value.getStationNameEN())) {
                                LogUtils.e("AllStationAdapter英文名为空的站点",value);
                            }

                            // A station with no English name stops here and is left out unless its
                            // Chinese name matched.
                            if (value.getStationNameEN()==null) {
                                break;
                            }

                            // The search starts just after the last match, so a repeated letter
                            // must appear again.
                            cIndext = value.getStationNameEN().toLowerCase().indexOf(c, lastIndext + 1);

                            if (cIndext == -1)
                                break;
                            else {
                                // With indexOf starting after lastIndext, cIndext is always above it.
                                if (cIndext > lastIndext) {

                                    lastIndext = cIndext;

                                    // A station is added only once the last constraint character
                                    // has been found; any earlier miss breaks out of the loop
                                    // first.
                                    if (j == constraint.length() - 1)
                                        newValues.add(value);

                                }
                            }
                        }

                    } else {

                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                // An empty or null constraint hands back CopyData itself, not a copy, along with
                // its full size.
                results.values = CopyData;
                results.count = CopyData.size();
            }

            return results;
        }

        // 重置数据源, 将过滤后的数据源返回
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Filter calls publishResults on the main thread, so data is changed only there and in
            // Refresh, never on the filter's worker thread.
            data.clear();
            if (results != null && results.count > 0) {

                data.addAll((List<StationsQueryBean.ReturnDataBean>) results.values);
                notifyDataSetChanged();
            } else {

                // No rows found: a non-empty constraint shows an empty list. An empty constraint
                // reaches this branch only when CopyData itself has no items, and it goes through
                // Refresh with the current color.
                if (!(constraint.length() == 0)) {
                    notifyDataSetChanged();
                } else {
                    Refresh(CopyData, color);
                }
            }
        }
    }

    /**
     * Detailed row used outside ALLLINE mode.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView TextView;
        public TransferTextView CircleTextView;
        public LinearLayout ImageViewContainer;
        ImageView ivToilet;
        ImageView ivBom;
        private RelativeLayout rlLeft;
        ImageView ImageTransfer;

        public MyViewHolder(View itemView) {
            super(itemView);

            CircleTextView = (TransferTextView) itemView.findViewById(R.id.station_select_all_station_transfer_image);
            TextView = (TextView) itemView.findViewById(R.id.station_select_all_station_name_text);
            ImageViewContainer = (LinearLayout) itemView.findViewById(R.id.station_select_all_station_transfer_line_image);
            rlLeft = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            ivToilet = (ImageView) itemView.findViewById(R.id.iv_toilet);
            ivBom = (ImageView) itemView.findViewById(R.id.iv_tvm);

            ImageTransfer = (ImageView) itemView.findViewById(R.id.station_select_all_station_transfer_image_from_net);
            rootView = itemView;

        }
    }

    /**
     * Compact row for ALLLINE mode: a station name and a single line icon.
     */
    class MyAllStationViewHolder extends RecyclerView.ViewHolder {

        private TextView TextView;
        private ImageView ImageView;
        private View rootView;

        public MyAllStationViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            TextView = (TextView) itemView.findViewById(R.id.station_select_all_item_name);
            ImageView = (ImageView) itemView.findViewById(R.id.station_select_all_item_image);
        }

    }


    /**
     * Receives the data item of the tapped station.
     */
    public interface OnRecyclerViewItemClicked {
        void OnRecyclerViewItemClick(StationsQueryBean.ReturnDataBean data);
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClicked onRecyclerViewItemClick) {
        OnRecyclerViewItemClick = onRecyclerViewItemClick;
    }

}
