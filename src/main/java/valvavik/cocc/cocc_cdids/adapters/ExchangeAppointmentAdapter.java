/*
 * Binds exchange station results into a RecyclerView list where each row shows a station name and
 * a selection image. Each row's selected look is read from the bean's isSelect on every bind. A
 * tap on the image only reports the row position to the registered OnCheckClickListener. The owner
 * has to change the bean's selection and then call refresh to redraw the rows; refresh copies a
 * new list into the adapter's own list instance.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.ExchangeStationResult;

import java.util.List;

public class ExchangeAppointmentAdapter extends RecyclerView.Adapter<ExchangeAppointmentAdapter.ViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    List<ExchangeStationResult.ReturnDataBean> list;
    private OnCheckClickListener onCheckClickListener;
    /**
     * Holds a per-position copy of each bean's isSelect, filled once in the constructor and sized
     * to the list length at that moment.
     */
    private boolean[] flag;

    public interface OnCheckClickListener {
        void check(int i);
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    public ExchangeAppointmentAdapter(List<ExchangeStationResult.ReturnDataBean> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flag = new boolean[list.size()];
        for (ExchangeStationResult.ReturnDataBean returnDataBean : list) {
            // indexOf finds the first equal element, so each bean's flag is written at the index
            // where an equal bean first appears.
            flag[list.indexOf(returnDataBean)] = returnDataBean.isSelect();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_exchange_appointment, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExchangeStationResult.ReturnDataBean bean = list.get(position);
        holder.textView.setText(bean.getStationName());
        // Selection is shown through the image view's selected state, read from the bean on each
        // bind, so a changed bean shows only after a rebind.
        holder.checkBox.setSelected(bean.isSelect());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured at bind time; refresh rebinds every row through
                // notifyDataSetChanged, which keeps it current.
                onCheckClickListener.check(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void refresh(List<ExchangeStationResult.ReturnDataBean> list) {
        // The caller's list is copied into the adapter's own list; when that same list is passed
        // back here it is already in place and only the change is notified.
        if (this.list != list) {
            this.list.clear();
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.station_name);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
