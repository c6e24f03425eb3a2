/*
 * Presents stations for multi-selection, reusing AllStationAdapter's data, tag key, colour and
 * click handling. View type 1 uses a headless row with a line icon; every other type uses a row
 * with a coloured left strip. All binding is done in the payload overload of onBindViewHolder, the
 * one RecyclerView calls, while the two-argument overload is left empty. A tap flips the checked
 * flag on LimitSelectActivity.SeleceReturnData items, mirrors it on the row's CheckBox, and then
 * hands the view to the inherited onClick. Items of any other ReturnDataBean type are shown but
 * not toggled.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.LimitSelectActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;

import java.util.List;

public class LimitChoiceAdapter extends AllStationAdapter {
    public LimitChoiceAdapter(Context Context) {
        super(Context);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        if (viewType == 1) {
            View View = LayoutInflater.from(Context).inflate(R.layout.item_select_limit_no_head, parent, false);
            ViewHolder = new SingChoiceWithNoHeadView(View);
        } else {
            View View = LayoutInflater.from(Context).inflate(R.layout.item_select_limit_station, parent, false);
            ViewHolder = new SingChoiceWithHeadView(View);
        }
        return ViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (getItemViewType(position) == 1) {
            final SingChoiceWithNoHeadView SingChoiceWithNoHeadView = (SingChoiceWithNoHeadView) holder;
            // The position is stored on the row view under the key from getTAG, which Android
            // requires to be an app resource id. The click reads it back, so a tap uses the
            // position from the most recent bind.
            SingChoiceWithNoHeadView.root.setTag(getTAG(), position);
            SingChoiceWithNoHeadView.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(getTAG());
                    StationsQueryBean.ReturnDataBean itemData = getItemData(position);
                    if (itemData instanceof LimitSelectActivity.SeleceReturnData) {
                        LimitSelectActivity.SeleceReturnData SeleceReturnData = (LimitSelectActivity.SeleceReturnData) itemData;
                        // The checked flag lives on the data item, so it survives view recycling;
                        // the CheckBox is only updated to match it.
                        SeleceReturnData.setChecked(!SeleceReturnData.isChecked());
                        SingChoiceWithNoHeadView.checkBox.setChecked(SeleceReturnData.isChecked());
                    }
                    // Runs after the toggle, so the inherited handler sees the new checked state.
                    LimitChoiceAdapter.this.onClick(v);
                }
            });
            StationsQueryBean.ReturnDataBean itemData = getItemData(position);
            // Items that are not SeleceReturnData leave the CheckBox as the recycled view had it.
            if (itemData instanceof LimitSelectActivity.SeleceReturnData) {
                SingChoiceWithNoHeadView.checkBox.setChecked
                        (((LimitSelectActivity.SeleceReturnData) (itemData)).isChecked());
            }
            SingChoiceWithNoHeadView.TextView.setText(itemData.getStationNameCN());
            // Line codes are 1-based numeric strings: code "3" parses to 3 and picks LineIcon[2].
            SingChoiceWithNoHeadView.ImageView.setImageResource(
                    Constant.LineIcon[Integer.valueOf(getItemData(position).getLineCode()) - 1]);
        } else {
            final SingChoiceWithHeadView SingChoiceWithHeadView = (LimitChoiceAdapter.SingChoiceWithHeadView) holder;
            SingChoiceWithHeadView.root.setTag(getTAG(), position);
            SingChoiceWithHeadView.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(getTAG());
                    StationsQueryBean.ReturnDataBean itemData = getItemData(position);
                    if (itemData instanceof LimitSelectActivity.SeleceReturnData) {
                        LimitSelectActivity.SeleceReturnData SeleceReturnData = (LimitSelectActivity.SeleceReturnData) itemData;
                        SeleceReturnData.setChecked(!SeleceReturnData.isChecked());
                        SingChoiceWithHeadView.checkBox.setChecked(SeleceReturnData.isChecked());
                    }
                    LimitChoiceAdapter.this.onClick(v);
                }
            });
            StationsQueryBean.ReturnDataBean itemData = getItemData(position);
            if (itemData instanceof LimitSelectActivity.SeleceReturnData) {
                SingChoiceWithHeadView.checkBox.setChecked
                        (((LimitSelectActivity.SeleceReturnData) (itemData)).isChecked());
            }
            SingChoiceWithHeadView.TextView.setText(itemData.getStationNameCN());
            // Header rows have no line icon; instead their left strip is filled with the colour
            // from the superclass's getColor.
            SingChoiceWithHeadView.rlLeft.setBackgroundColor(getColor());
        }
    }

    /**
     * Left empty because RecyclerView calls the payload overload, where all binding happens.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public class SingChoiceWithNoHeadView extends RecyclerView.ViewHolder {
        private View root;
        public TextView TextView;
        public ImageView ImageView;
        public CheckBox checkBox;

        public SingChoiceWithNoHeadView(View itemView) {
            super(itemView);
            root = itemView;
            TextView = itemView.findViewById(R.id.station_select_all_no_head_name_text);
            ImageView = itemView.findViewById(R.id.station_select_all_no_head_line_image);
            checkBox = itemView.findViewById(R.id.station_select_all_no_head_checkbox_limit);
        }
    }

    public class SingChoiceWithHeadView extends RecyclerView.ViewHolder {
        private View root;
        public RelativeLayout rlLeft;
        public TextView TextView;
        public ImageView ImageView;
        public CheckBox checkBox;

        public SingChoiceWithHeadView(View itemView) {
            super(itemView);
            root = itemView;
            rlLeft = itemView.findViewById(R.id.rl_left);
            TextView = itemView.findViewById(R.id.station_select_all_station_name_text);
            ImageView = itemView.findViewById(R.id.station_select_all_station_transfer_line_image);
            checkBox = itemView.findViewById(R.id.checkbox_limit);
        }
    }
}
