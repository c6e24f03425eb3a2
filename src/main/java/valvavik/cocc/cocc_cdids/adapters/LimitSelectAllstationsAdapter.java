/*
 * Lists stations with one checkbox each and reports every check and uncheck through
 * OnCheckBoxSelected. Each row shows the station's name, or its app name when the name is empty,
 * and colors a side strip with the line color found in the Stations singleton. The constructor
 * copies the input into data, the shown list, and CopyData, the full set; the filter matches
 * against CopyData and publishResults rewrites data. setOnCheckBoxSelected must be called before
 * any box is toggled, because the checkbox callback calls the listener directly.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.ArrayList;
import java.util.List;

public class LimitSelectAllstationsAdapter extends RecyclerView.Adapter implements Filterable {
    private OnCheckBoxSelected onCheckBoxSelected;
    private List<Station> data;
    private Context context;
    private List<Station> CopyData;
    public LimitSelectAllstationsAdapter(Context context, List<Station> data) {
        super();
        // Both lists are new ArrayLists, so filtering and Refresh never change the caller's list.
        CopyData = new ArrayList<>(data);
        this.data = new ArrayList<>(data);
        this.context = context;
    }

    public void setOnCheckBoxSelected(OnCheckBoxSelected onCheckBoxSelected) {
        this.onCheckBoxSelected = onCheckBoxSelected;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so it follows the index rather than the station shown
        // there.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_select_limit_station, parent, false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // RecyclerView does not return this holder to its pool while the flag is false, so it
        // inflates new holders instead of reusing this one.
        myHolder.setIsRecyclable(false);
        myHolder.imageView.setVisibility(View.GONE);
        // The app name is used only for display; the filter still tests getName.
        myHolder.textView.setText(StringUtil.isEmpty(data.get(position).getName())?data.get(position).getAppName() : data.get(position).getName());

        Stations stations = Stations.getInstance();
        int LineColor = 0;
        // Scans every container station for the same code. The last match wins, and with no match
        // the strip gets color 0, which is fully transparent.
        for (int i = 0; i < stations.getContainerLength(); i++) {
            if (stations.getContainerElement(i).getCode() == data.get(position).getCode()) {
                LineColor = stations.getContainerElement(i).getColor();
            }
        }
        myHolder.rlLeft.setBackgroundColor(LineColor);
        // The recycled row's listener is removed and the checked state set before the listener is
        // attached below, so binding does not fire the previous row's callback.
        myHolder.checkBox.setOnCheckedChangeListener(null);
        // The checkbox mirrors the station's isSelected flag; this adapter only reads that flag
        // and never sets it.
        if (data.get(position).isSelected()){
            myHolder.checkBox.setChecked(true);
        }else {
            myHolder.checkBox.setChecked(false);
        }
        myHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // position is the value captured when the row was bound, so the callback
                    // receives the station that was at that index when the row was drawn.
                    onCheckBoxSelected.OnCHeckBoxSelected(data.get(position));
                    myHolder.checkBox.setChecked(true);
                }else {
                    onCheckBoxSelected.OnCheckBoxUnSelected(data.get(position));
                    myHolder.checkBox.setChecked(false);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size() ;
    }
    /**
     * Refills the full set and the shown list from newData, then redraws all rows.
     */
    public void Refresh(List<Station> newData) {
        CopyData.clear();
        CopyData.addAll(newData);
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new MyFileter();
    }

    /**
     * Callbacks for the two checkbox states. Each receives the Station from data at the row's
     * bound position.
     */
    public interface OnCheckBoxSelected{
        public void OnCHeckBoxSelected(Station station);
        public void OnCheckBoxUnSelected(Station station);
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlLeft;
        public TextView textView;
        public ImageView imageView;
        public CheckBox checkBox;
        public MyViewHolder(View itemView) {
            super(itemView);
            rlLeft = itemView.findViewById(R.id.rl_left);
            textView = itemView.findViewById(R.id.station_select_all_station_name_text);
            imageView = itemView.findViewById(R.id.station_select_all_station_transfer_line_image);
            checkBox=itemView.findViewById(R.id.checkbox_limit);

        }
    }
    class MyFileter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Always true for a new result, so matching always starts from a fresh copy of CopyData.
            List<Station> source = new ArrayList<Station>();
            if (results.values == null) {
                source.addAll(CopyData);
            }
            //如果搜索框内容为空，就恢复原始数据
            if (constraint == null || constraint.length() == 0) {
                results.values = CopyData;
                results.count = CopyData.size();
            } else {
                //过滤出新数据
                String prefixString = constraint.toString();
                final int count = source.size();
                final ArrayList<Station> newValues = new ArrayList<Station>();
                for (int i = 0; i < count; i++) {
                    final Station value = source.get(i);
                    // Matches when the name contains the typed text anywhere or the pinyin begins
                    // with it. With pinyin "renmin", "ren" matches but "min" does not, unless the
                    // name contains it.
                    if (value.getName().contains(prefixString) || value.getPinyin().startsWith(prefixString)) {
                        newValues.add(value);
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
            // The shown list becomes the match set. results.values is set in both branches of
            // performFiltering, so it is not null here.
            data.addAll((List<Station>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                if (constraint.length() == 0) {

                    Refresh(CopyData);
                } else {
                    notifyDataSetChanged();
                }

            }

        }
    }

}
