/*
 * Lists app functions, each with an icon, a name and an on/off switch, and reports switch changes
 * to a CheckListener by position. The switch states live in the checks array rather than in the
 * Functions items, so toggling changes only the array. reFresh replaces the list contents and
 * carries the array over by index.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.beans.Functions;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

public class AllFunctionsAdapter extends RecyclerView.Adapter<AllFunctionsAdapter.ViewHolder> {

    private final List<Functions> functionsList;
    private final Context mContext;
    /**
     * One entry per item, seeded from each item's select state in the constructor; reFresh
     * resizes it to the new list.
     */
    private boolean checks[];
    /**
     * The switch callback calls this without a null check, so setOnCheckListener must run before
     * the user can toggle a row.
     */
    private CheckListener checkListener;

    public void setOnCheckListener(CheckListener checkListener1) {

        this.checkListener = checkListener1;

    }

    public interface CheckListener {

        public void onChecked(int position);

        public void unChecked(int position);
    }

    public AllFunctionsAdapter(Context context, List<Functions> functionsList) {
        this.mContext = context;
        this.functionsList = functionsList;
        // The array is sized from the list at construction and resized in reFresh.
        checks = new boolean[functionsList.size()];
        for (int i = 0; i < functionsList.size(); i++) {
            checks[i] = functionsList.get(i).isSelectState();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_functions,
                parent, false);

        AllFunctionsAdapter.ViewHolder viewHolder = new AllFunctionsAdapter.ViewHolder(view);
        //返回ViewHolder 实例对象
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Functions functions = functionsList.get(position);
        CommonUtil.setText(holder.tvName, functions.getName());
        holder.ivIcon.setImageResource(functions.getIcon());
        // The listener is cleared first because a recycled holder still carries the listener of
        // the row it showed before. Without this, setChecked would fire that listener, write this
        // row's state into the old position and call checkListener.
        holder.aSwitch.setOnCheckedChangeListener(null);
        final int pos = position;
        // The displayed state comes from checks, not from the item's select state, so a toggle
        // survives scrolling.
        holder.aSwitch.setChecked(checks[pos]);
        holder.aSwitch.setTag(new Integer(position));
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("TAG", "点击事件触发" + position);
                checks[pos] = isChecked;

                if (isChecked) {
                    checkListener.onChecked(position);
                } else {
                    checkListener.unChecked(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {

        return functionsList.size();

    }


    public void reFresh(List<Functions> directions) {

        // The list object is the one given to the constructor, so the caller's list is changed in
        // place.
        functionsList.clear();
        functionsList.addAll(directions);
        boolean[] old = checks;
        checks = new boolean[functionsList.size()];
        for (int i = 0; i < checks.length; i++) {
            // State is kept by index, not by item. With 3 old entries and 5 new items, positions 0
            // to 2 keep their previous switch values even if different items now sit there, and
            // positions 3 and 4 take isSelectState.
            checks[i] = i < old.length ? old[i] : functionsList.get(i).isSelectState();
        }
        notifyDataSetChanged();


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;
        private Switch aSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            aSwitch = (Switch) itemView.findViewById(R.id.sw_function);
        }
    }


}
