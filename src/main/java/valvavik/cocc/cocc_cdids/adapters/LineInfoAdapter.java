/*
 * Shows a list of Lines as rows with a name, an introduction and an icon, and passes the clicked
 * row's position to the OnClickListener set on the adapter.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.beans.Lines;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.List;

public class LineInfoAdapter extends RecyclerView.Adapter<LineInfoAdapter.ViewHolder> {

    private Context mContext;
    private String tag;
    private List<Lines> linesList;
    private OnClickListener onClickListener;

    public LineInfoAdapter(Context mContext, List<Lines> linesList, String tag) {
        this.mContext = mContext;
        this.tag = tag;
        this.linesList = linesList;
    }

    @Override
    public LineInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the same row layout as the line-description list, and also needs that layout's
        // ll_lineinfo view to be a LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.station_select_line_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineInfoAdapter.ViewHolder holder, final int position) {


        CommonUtil.setText(holder.tv_name, linesList.get(position).getName());
        CommonUtil.setText(holder.tv_introduce, linesList.get(position).getIntroduce());
        holder.iv_icon.setImageResource(linesList.get(position).getIcon());
        // Each bind creates a new listener that captures this row's position. setOnClickListener
        // must be called before any row is clicked, because the listener is used here without a
        // null check.
        holder.ll_lineinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return linesList.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback that hands back only the adapter position, not the clicked view.
     */
    public interface OnClickListener {
        void onClick(int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_introduce;
        TextView tv_name;
        ImageView iv_icon;
        LinearLayout ll_lineinfo;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_introduce = (TextView) itemView.findViewById(R.id.station_select_line_item_content);
            tv_name = (TextView) itemView.findViewById(R.id.station_select_line_item_title);
            iv_icon = (ImageView) itemView.findViewById(R.id.station_select_line_item_image);
            ll_lineinfo = (LinearLayout) itemView.findViewById(R.id.ll_lineinfo);

        }
    }
}
